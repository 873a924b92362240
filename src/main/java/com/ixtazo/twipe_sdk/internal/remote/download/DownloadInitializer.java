/*
 * Prepares a download by recording in the SDK singleton that this package is downloading, checking
 * for free storage, then authenticating; either check throws a TWApiException.
 */
package com.ixtazo.twipe_sdk.internal.remote.download;

import android.content.Context;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.utils.helper.FileLocationHelper;

public class DownloadInitializer {

    private final Context context;
    private final int contentPackageId;

    public DownloadInitializer(Context context, int contentPackageId) {
        this.context = context;
        this.contentPackageId = contentPackageId;
    }

    public void prepareDownload() throws TWApiException {
        // Set before either check and not reset here if one of them throws.
        TwipeSDKInternal.getInstance().setDownloading(true);
        TwipeSDKInternal.getInstance().setContentPackageIdDownloading(contentPackageId);

        if (!FileLocationHelper.freeMemoryAvailable(context)) {
            throw new TWApiException(context.getString(R.string.no_diskspace_available));
        }

        new DownloadAuthenticator(context, contentPackageId).authenticate();
    }
}
