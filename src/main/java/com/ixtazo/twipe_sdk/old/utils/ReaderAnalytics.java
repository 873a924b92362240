package com.ixtazo.twipe_sdk.old.utils;

import android.content.Context;
import android.util.Log;

import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;

/**
 * Reading statistics of the reader. The analytics service they go to is not part of this
 * program, so they are written to the log.
 */
public final class ReaderAnalytics {

    private static final String TAG = "ReaderAnalytics";
    private static ReaderAnalytics sInstance;

    public static synchronized void initialize(Context context) {
        sInstance = new ReaderAnalytics();
    }

    public static synchronized ReaderAnalytics getInstance() {
        return sInstance;
    }

    public void trackReaderPageChanged(ContentPackagePublication publication, int pageIndex, boolean inBackground) {
        Log.i(TAG, "page " + pageIndex + " of publication " + publication.getPublicationID()
                + " of content package " + publication.getContentPackageID() + (inBackground ? " (background)" : ""));
    }
}
