/*
 * Deletes one downloaded publication off the main thread and reports the outcome on the main
 * thread. deleteContentPackagePublication reloads the stored row for the given publication and
 * refuses it unless it is marked downloaded. It then hands the row to purge, which clears the
 * records and resets the row inside one database transaction, and only afterwards removes the
 * publication's folder from disk. Any exception along the way, the refusal included, ends in
 * publicationDeleteFailed rather than publicationDeleted.
 */
package com.ixtazo.twipe_sdk.internal.local.remover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtazo.twipe_sdk.exposed.listener.DeletePublicationCallback;
import com.ixtazo.twipe_sdk.exposed.model.DownloadedPublication;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;

import java.io.File;

/**
 * Deletes a downloaded publication: its files and the pages and articles stored with it. The
 * publication itself stays listed in its content package, as not downloaded.
 */
public class ContentPackagePublicationPurger {

    private final Context context;

    public ContentPackagePublicationPurger(Context context) {
        this.context = context;
    }

    /**
     * Runs on a background thread; the callback is called on the main thread.
     */
    public void deleteContentPackagePublication(DownloadedPublication publication, DeletePublicationCallback callback) {
        // Created before the worker starts, so that both outcomes are posted to the main looper
        // rather than run on the worker thread.
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                ContentPackagePublication stored = ContentPackageHelper.getContentPackagePublication(publication);
                // A publication with no stored row, or with its downloaded flag off, counts as a
                // failure: the exception lands in the catch below and reaches the callback as
                // publicationDeleteFailed.
                if (stored == null || !stored.getDownloaded()) {
                    throw new IllegalStateException("Publication " + publication.getPublicationId() + " of content package "
                            + publication.getContentPackageId() + " is not downloaded");
                }
                purge(context, stored);
                mainThread.post(() -> callback.publicationDeleted(publication.getContentPackageId(), publication.getPublicationId()));
            } catch (Exception e) {
                mainThread.post(() -> callback.publicationDeleteFailed(publication.getContentPackageId(), publication.getPublicationId(), e));
            }
        }).start();
    }

    static void purge(Context context, ContentPackagePublication publication) {
        // The record deletions and the row update share one transaction, so a failure inside it
        // leaves the database unchanged. The folder is removed only after the transaction, so such
        // a failure also leaves the files in place.
        TwipeSDKInternal.getInstance().getDaoSession().runInTx(() -> {
            ContentPackageHelper.deletePublicationRecords(publication);
            publication.setDownloaded(false);
            // Resets the reading position together with the downloaded flag, so a later download
            // of the same publication starts again at page 0.
            publication.setLastPage(0);
            TwipeSDKInternal.getInstance().getDaoSession().getContentPackagePublicationDao().update(publication);
        });
        deleteRecursively(ContentPackageHelper.publicationFolder(publication, context));
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file or a missing path, so files and absent folders
        // skip the loop and go straight to the single delete below; folders are emptied child by
        // child before they are deleted themselves.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
