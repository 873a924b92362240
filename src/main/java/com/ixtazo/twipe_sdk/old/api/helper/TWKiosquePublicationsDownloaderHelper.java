package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtazo.twipe_sdk.old.api.model.TWKiosquePublicationsRemoteObject;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.api.parser.TWKiosquePublicationsParser;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class does a request for the current kiosk publications to the ContentPackageList API;
 */
public class TWKiosquePublicationsDownloaderHelper {
    private static final String TAG = "TWNewsstandInfoDownloaderHelper";
    private final Context mContext;
    private List<String> mDownloadTokens;

    private onKiosquePublicationsDownloaderHelper listener;


    public TWKiosquePublicationsDownloaderHelper(Context context) {
        this.mContext = context;
        mDownloadTokens = new ArrayList<String>();
    }


    public void setOnKiosquePublicationsDownloaderHelper(onKiosquePublicationsDownloaderHelper listener) {
        this.listener = listener;
    }


    /**
     * Does a request to ContentPackageList API with the current Download Token from {@link com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper#getDownloadToken()}
     */
    public void downloadKiosqueList() {
        downloadKiosqueList(TWPreferencesHelper.getDownloadToken());
    }

    /**
     * Does a request to ContentPackageList API with the given Download Token
     * @param downloadToken the download token
     */
    public void downloadKiosqueList(String downloadToken) {
        DownloadKiosquePublicationsTask task = new DownloadKiosquePublicationsTask();
        task.downloadToken = downloadToken;
        task.execute((Void) null);
    }

    private class DownloadKiosquePublicationsTask extends AsyncTask<Void, Void, TWKiosquePublicationsRemoteObject> {
        TWApiException mException;
        String downloadToken;

        @Override
        protected TWKiosquePublicationsRemoteObject doInBackground(Void... params) {
            TWKiosquePublicationsParser parser;
            try {
                parser = new TWKiosquePublicationsParser(mContext);
                return parser.downloadContentpackageList(downloadToken);
            } catch (Exception e) {
                mException = new TWApiException(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(TWKiosquePublicationsRemoteObject result) {
            if (result != null && mException == null) {
                listener.onKiosquePublicationsDownloadFinished(result);
            } else {
                listener.onApiException(mException);
            }
        }
    }


    /**
     * Abstract class which implements methods to call when either a result is found or an exception occured
     */
    public abstract static class onKiosquePublicationsDownloaderHelper {
        public abstract void onKiosquePublicationsDownloadFinished(TWKiosquePublicationsRemoteObject result);
        public abstract void onApiException(TWApiException apiException);
    }
}
