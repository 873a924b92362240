/*
 * Callbacks through which the PDF reader reports page taps, opened pages and enrichment requests
 * to its host.
 */
package com.ixtazo.twipe_sdk.old.ui.reader;

import android.graphics.PointF;

public interface OnPdfReaderListener {
    public void onPageClicked(int pageIndex, PointF pageLocation, PointF pageSize);
    public void onPageOpened(int pageIndex);
    public void openEnrichment(int contentId);
}
