package com.ixtazo.twipe_sdk.old.ui.hybrid;

/**
 * The reader's bottom bar, a fragment that lists the publication's pages and reports the one
 * chosen.
 */
public interface TWBottomBarInterface {

    interface OnBottomBarChangeListener {
        void onBottomBarPositionChanged(int position);
    }

    /** Builds the bar again from the reader's pages. */
    void createViews();

    void setBottomBarChangeListener(OnBottomBarChangeListener listener);

    /** While a download runs the bar shows its pages but takes no choice. */
    void setDownloadFinished(boolean finished);

    void updateSelectedPosition(int position);

    int getCurrentPosition();
}
