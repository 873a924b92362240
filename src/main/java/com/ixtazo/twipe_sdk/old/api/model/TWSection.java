/*
 * Immutable description of one section of a publication: its name, the number of its first page,
 * and whether it is a supplement.
 */
package com.ixtazo.twipe_sdk.old.api.model;

import com.ixtazo.twipe_sdk.internal.adapter.section.SectionItem;

/**
 * A section (page category) of a publication, as the reader header lists it.
 */
public class TWSection implements SectionItem {

    private final String name;
    private final int firstPageNumber;
    private final boolean supplement;

    public TWSection(String name, int firstPageNumber, boolean supplement) {
        this.name = name;
        this.firstPageNumber = firstPageNumber;
        this.supplement = supplement;
    }

    public String getName() {
        return name;
    }

    public int getFirstPageNumber() {
        return firstPageNumber;
    }

    public boolean isSupplement() {
        return supplement;
    }

    @Override
    public CharSequence getMenuName() {
        return name;
    }
}
