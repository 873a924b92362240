/*
 * Downloads the kiosk's content-package list with the saved download token and writes each package
 * to the database one at a time. A package already stored under the same id keeps its download
 * token. Packages absent from the reply are left as stored, and no transaction wraps the loop, so
 * a failure part way leaves the earlier packages written.
 */
package com.ixtazo.twipe_sdk.internal.remote.download;

import android.content.Context;

import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.api.parser.TWKiosquePublicationsParser;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.ContentPackageDao;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

/**
 * Fetches the kiosk's content packages and stores them; a package already stored keeps the
 * download token it was authorised with.
 */
public class ContentPackageListDownloader {

    private final Context context;

    public ContentPackageListDownloader(Context context) {
        this.context = context;
    }

    public void downloadContentPackageList() throws TWApiException {
        ContentPackageDao dao = TwipeSDKInternal.getInstance().getDaoSession().getContentPackageDao();
        for (ContentPackage contentPackage : new TWKiosquePublicationsParser(context)
                .downloadContentpackageList(TWPreferencesHelper.getDownloadToken()).getContentPackages()) {
            // insertOrReplace overwrites the whole row, so the stored token is copied onto the
            // fresh object first; without this step a package's authorisation would be replaced by
            // whatever the list reply carries on every refresh.
            ContentPackage stored = dao.load(contentPackage.getContentPackageID());
            if (stored != null) {
                contentPackage.setDownloadToken(stored.getDownloadToken());
            }
            dao.insertOrReplace(contentPackage);
        }
    }
}
