/*
 * Fetches the list of non-expired shelf publications on a background thread and hands the list or
 * an error to a listener. The no-argument download uses the download token stored in preferences,
 * while the other overload takes a token directly. Each call starts its own AsyncTask, whose
 * result is delivered on the main thread. The listener must be set beforehand, since onPostExecute
 * calls it without a null check.
 */
package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtazo.twipe_sdk.old.api.model.TWNonExpiredShelfPublicationObject;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.api.parser.TWNonExpiredShelfPublicationsParser;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class TWNonExpiredShelfPublicationsDownloaderHelper {
    private static final String TAG = "TWNonExpiredShelfPublicationsDownloaderHelper";
    private final Context mContext;
    private List<String> mDownloadTokens;

    private onNonExpiredShelfPublicationsDownloadHelperListener listener;

    public TWNonExpiredShelfPublicationsDownloaderHelper(Context context) {
        this.mContext = context;
        mDownloadTokens = new ArrayList<String>();
    }


    public void setNonExpiredShelfPublicationsDownloadHelperListener(onNonExpiredShelfPublicationsDownloadHelperListener listener) {
        this.listener = listener;
    }


    public void downloadContentPackageList() {
        downloadContentPackageList(TWPreferencesHelper.getDownloadToken());
    }

    /**
     * A new task is created for each call because an AsyncTask instance can be executed only once.
     * The token is passed to the parser unchecked, even when null.
     */
    public void downloadContentPackageList(String downloadToken) {
        DownloadNonExpiredShelfPublicationsPublicationsTask task = new DownloadNonExpiredShelfPublicationsPublicationsTask();
        task.downloadToken = downloadToken;
        task.execute((Void) null);
    }

    private class DownloadNonExpiredShelfPublicationsPublicationsTask extends AsyncTask<Void, Void, List<TWNonExpiredShelfPublicationObject>> {
        TWApiException mException;
        String downloadToken;

        @Override
        protected List<TWNonExpiredShelfPublicationObject> doInBackground(Void... params) {
            TWNonExpiredShelfPublicationsParser parser;
            // Any exception, including a runtime one, is wrapped in a TWApiException that keeps
            // only its message, and null is returned.
            try {
                parser = new TWNonExpiredShelfPublicationsParser(mContext);
                return parser.downloadPublicationList(downloadToken);
            } catch (Exception e) {
                mException = new TWApiException(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<TWNonExpiredShelfPublicationObject> result) {
            // A null list with no exception is not treated as success. onApiException then
            // receives null, so listeners must handle a null exception.
            if (result != null && mException == null) {
                listener.onNonExpiredShelfPublicationsDownloadFinished(result);
            } else {
                listener.onApiException(mException);
            }
        }
    }


    /**
     * Both callbacks run on the main thread, and one of them is called for each finished task.
     */
    public abstract static class onNonExpiredShelfPublicationsDownloadHelperListener {
        public abstract void onNonExpiredShelfPublicationsDownloadFinished(List<TWNonExpiredShelfPublicationObject> result);
        public abstract void onApiException(TWApiException apiException);
    }
}
