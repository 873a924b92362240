/*
 * Callbacks the replica reader sends to its controller for document load, page taps, page changes,
 * zoom and enrichment taps, where a boolean result marks the tap as handled.
 */
package com.ixtazo.twipe_sdk.modules.pdfreader;

import android.graphics.PointF;

public interface ReplicaReaderComponentListener {

    void onDocumentLoaded();

    void onDocumentFailed();

    void onPageClicked();

    boolean onPageClicked(int pageIndex, final PointF coordinates, final PointF size);

    void onPageIndexOpened(final int pageIndex);

    void onZoomChanged(final float scaleFactor);

    boolean onEnrichmentClicked(final int contentId);
}
