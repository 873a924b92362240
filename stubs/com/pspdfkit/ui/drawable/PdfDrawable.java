/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: a
 * drawable laid over a page, given the page's PDF-to-view transformation.
 */
package com.pspdfkit.ui.drawable;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public abstract class PdfDrawable extends Drawable {

    private final Matrix pdfToPage = new Matrix();

    /** Maps PDF coordinates of the page to where the page is shown. */
    public Matrix getPDFToPageTransformation() {
        return pdfToPage;
    }

    public void updatePDFToViewTransformation(@NonNull Matrix pdfToView) {
        pdfToPage.set(pdfToView);
        invalidateSelf();
    }
}
