/*
 * Purges all downloaded publications on a new thread started for each call. The outcome is
 * reported through the callback, posted to the main looper.
 */
package com.ixtazo.twipe_sdk.internal.local.remover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtazo.twipe_sdk.exposed.listener.DeleteAllPublicationsCallback;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;

/**
 * Deletes every downloaded publication, on a background thread; the callback is called on the
 * main thread.
 */
public class AllContentPackagePublicationsPurger {

    private final Context context;

    public AllContentPackagePublicationsPurger(Context context) {
        this.context = context;
    }

    public void deleteAllContentPackagePublications(DeleteAllPublicationsCallback callback) {
        // The handler is bound to the main looper, so posts from the worker run on the main thread
        // whatever thread called this.
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // Purges one publication at a time. The first exception stops the loop and leaves
                // later ones unpurged, and the callback then gets only the failure.
                for (ContentPackagePublication publication : ContentPackageHelper.getAllDownloadedContentPackagePublications()) {
                    ContentPackagePublicationPurger.purge(context, publication);
                }
                mainThread.post(callback::allPublicationsDeleted);
            } catch (Exception e) {
                mainThread.post(() -> callback.allPublicationsDeleteFailed(e));
            }
        }).start();
    }
}
