/*
 * Synchronously on the calling thread, purges each downloaded publication dated before a cutoff
 * set by the stored number of archive days.
 */
package com.ixtazo.twipe_sdk.internal.local.remover;

import android.content.Context;

import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

import java.util.concurrent.TimeUnit;

/**
 * Deletes the downloaded publications whose date lies more than the stored number of archive days
 * in the past.
 */
public class ContentPackagePublicationAutoArchiver {

    private final Context context;

    public ContentPackagePublicationAutoArchiver(Context context) {
        this.context = context;
    }

    public void autoArchiveContentPackagePublications() {
        // With 30 archive days, for example, the cutoff lies 2,592,000,000 ms before now, and only
        // dates strictly earlier than that are purged.
        long limit = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(TWPreferencesHelper.getValidArchiveDays(context));
        for (ContentPackagePublication publication : ContentPackageHelper.getAllDownloadedContentPackagePublications()) {
            // Publications with no date are never purged here.
            if (publication.getPublicationDate() != null && publication.getPublicationDate().getTime() < limit) {
                ContentPackagePublicationPurger.purge(context, publication);
            }
        }
    }
}
