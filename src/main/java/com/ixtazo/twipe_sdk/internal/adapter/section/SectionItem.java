package com.ixtazo.twipe_sdk.internal.adapter.section;

/**
 * An entry of the reader header's section menu.
 */
public interface SectionItem {
    CharSequence getMenuName();
}
