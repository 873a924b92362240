/*
 * Calls PublicationList for one content package with that package's own download token, checks the
 * reply in stages, and writes each listed publication to the database. Each failing stage maps to
 * its own exception, all built with the HTTP status code of the call: no reply, a Status error, an
 * empty list, and any error while reading or storing an item. Download state, read flag and last
 * page come from the row already stored under the same publication id, or else default to not
 * downloaded, unread and page 0.
 */
package com.ixtazo.twipe_sdk.internal.remote.download;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.api.TWApiClient;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.api.model.error.TWGenericPublicationListException;
import com.ixtazo.twipe_sdk.old.api.model.error.TWPublicationListNoPublicationsException;
import com.ixtazo.twipe_sdk.old.api.model.error.TWPublicationListParsingException;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.ContentPackagePublicationDao;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Fetches the publications of an authorised content package with its download token and stores
 * them; a publication already stored keeps its download state, read flag and last page.
 */
public class PublicationListDownloader {

    private final Context context;
    private final int contentPackageId;

    public PublicationListDownloader(Context context, int contentPackageId) {
        this.context = context;
        this.contentPackageId = contentPackageId;
    }

    public void downloadPublicationList() throws TWApiException {
        // The package is looked up locally and its token read at once, so the package has to be
        // stored already, for example by the content-package list download.
        String downloadToken = ContentPackageHelper.contentPackageForContentPackageId(contentPackageId, context).getDownloadToken();
        AjaxCallback<XmlDom> callback = new TWApiClient(context).executeSync(TWApiClient.url("PublicationList.xhtml",
                "contentPackageID", contentPackageId,
                "downloadToken", downloadToken));
        // The status code is taken before the result is checked, so every exception below can
        // carry it, including the case where no XML came back at all.
        int code = callback.getStatus().getCode();
        XmlDom reply = callback.getResult();
        if (reply == null) {
            throw new TWGenericPublicationListException(context, code);
        }
        // A non-empty Status element throws a plain TWApiException with the StatusMessage text;
        // this happens before the try below, so it is not turned into a parsing exception.
        TWApiClient.checkStatus(reply);
        List<XmlDom> items = reply.tags("Publication");
        if (items.isEmpty()) {
            throw new TWPublicationListNoPublicationsException(context, code);
        }
        ContentPackagePublicationDao dao = TwipeSDKInternal.getInstance().getDaoSession().getContentPackagePublicationDao();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            for (XmlDom item : items) {
                long publicationId = Long.parseLong(item.text("PublicationID"));
                ContentPackagePublication stored = dao.load(publicationId);
                // Boolean.parseBoolean reads anything but "true", in any case, as false, so a
                // missing Main means not main; Date must be year-month-day digits as the US-locale
                // pattern above expects.
                dao.insertOrReplace(new ContentPackagePublication(publicationId, contentPackageId, item.text("Name"),
                        Boolean.parseBoolean(item.text("Main")), stored != null && stored.getDownloaded(),
                        stored != null && stored.getRead(), stored == null ? 0 : stored.getLastPage(),
                        dateFormat.parse(item.text("Date")), item.text("Thumbnail")));
            }
        } catch (Exception e) {
            // Any failure, whether a non-numeric PublicationID, a Date not matching the pattern or
            // a database error, becomes a parsing exception; items stored before the failing one
            // remain in the database.
            throw new TWPublicationListParsingException(context, code);
        }
    }
}
