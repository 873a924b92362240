package com.ixtazo.twipe_sdk.old.api.parser;

import android.content.Context;

import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.api.TWApiClient;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.ContentPackageDao;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

/**
 * Asks the replica API to authorise the download of a content package, either as free content or
 * through the subscription validated in the current session. The download token of the answer is
 * kept on the content package; the publication list and the files are fetched with it.
 */
public class DownloadAuthorizerParser {

    private final Context context;

    public DownloadAuthorizerParser(Context context) {
        this.context = context;
    }

    public void authorize(int contentPackageId, String paymentMethod) throws TWApiException {
        XmlDom reply = new TWApiClient(context).executeSyncChecked(TWApiClient.url("Authorize.xhtml",
                "SessionID", TWPreferencesHelper.getIntvalue(context, "UD_SESSION_ID"),
                "contentPackageID", contentPackageId,
                "paymentMethod", paymentMethod));
        ContentPackageDao dao = TwipeSDKInternal.getInstance().getDaoSession().getContentPackageDao();
        ContentPackage contentPackage = dao.load((long) contentPackageId);
        contentPackage.setDownloadToken(reply.text("DownloadToken"));
        dao.update(contentPackage);
    }
}
