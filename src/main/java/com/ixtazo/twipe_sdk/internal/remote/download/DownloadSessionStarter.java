package com.ixtazo.twipe_sdk.internal.remote.download;

import android.content.Context;
import android.content.pm.PackageManager;

import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.old.api.TWApiClient;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

/**
 * Opens a download session with the replica API and stores the user and session ids that the
 * following calls send. A device keeps its user id from one session to the next.
 */
public class DownloadSessionStarter {

    private final Context context;

    public DownloadSessionStarter(Context context) {
        this.context = context;
    }

    public void startDownloadSession() throws TWApiException {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new TWApiException(e.getMessage());
        }
        XmlDom reply = new TWApiClient(context).executeSyncChecked(TWApiClient.url("StartSession.xhtml",
                "UserID", TWPreferencesHelper.getIntvalue(context, "UD_USER_ID"),
                "Device", "Android",
                "version", version,
                "downloadToken", TWPreferencesHelper.getDownloadToken()));
        TWPreferencesHelper.saveIntValue(context, Integer.parseInt(reply.text("UserID")), "UD_USER_ID");
        TWPreferencesHelper.saveIntValue(context, Integer.parseInt(reply.text("SessionID")), "UD_SESSION_ID");
    }
}
