/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: the
 * events of a shown document. The stand-in reports loading, page changes and clicks; it neither
 * saves nor zooms.
 */
package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;

public interface DocumentListener {

    void onDocumentLoaded(@NonNull PdfDocument document);

    void onDocumentLoadFailed(@NonNull Throwable exception);

    boolean onDocumentSave(@NonNull PdfDocument document, @NonNull DocumentSaveOptions saveOptions);

    void onDocumentSaved(@NonNull PdfDocument document);

    void onDocumentSaveFailed(@NonNull PdfDocument document, @NonNull Throwable exception);

    void onDocumentSaveCancelled(@NonNull PdfDocument document);

    /** A tap on a page, at a point in PDF coordinates (points, y upwards from the page's bottom). */
    boolean onPageClick(@NonNull PdfDocument document, int pageIndex, @Nullable MotionEvent event,
                        @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation);

    boolean onDocumentClick();

    void onPageChanged(@NonNull PdfDocument document, int pageIndex);

    void onPageUpdated(@NonNull PdfDocument document, int pageIndex);

    void onDocumentZoomed(@NonNull PdfDocument document, int pageIndex, float scaleFactor);
}
