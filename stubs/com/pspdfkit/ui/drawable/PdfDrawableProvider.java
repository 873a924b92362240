/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: gives
 * the drawables laid over each page.
 */
package com.pspdfkit.ui.drawable;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;

import java.util.List;
import java.util.Set;

public abstract class PdfDrawableProvider {

    /** The pages that have drawables, or null for every page. */
    public Set<Integer> getFilteredPages() {
        return null;
    }

    public abstract List<? extends PdfDrawable> getDrawablesForPage(@NonNull Context context, @NonNull PdfDocument document, int pageIndex);
}
