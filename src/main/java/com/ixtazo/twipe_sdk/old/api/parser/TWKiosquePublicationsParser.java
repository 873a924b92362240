/*
 * Fetches the ContentPackageList reply synchronously, sending the download token and the
 * configured count. Each ContentPackage element becomes a ContentPackage model, in the reply's
 * order. The result is only returned; this method stores nothing.
 */
package com.ixtazo.twipe_sdk.old.api.parser;

import android.content.Context;

import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.old.api.TWApiClient;
import com.ixtazo.twipe_sdk.old.api.model.TWKiosquePublicationsRemoteObject;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the kiosk's content packages from the ContentPackageList API, at most the configured
 * number of them, newest first.
 */
public class TWKiosquePublicationsParser {

    private final Context context;

    public TWKiosquePublicationsParser(Context context) {
        this.context = context;
    }

    public TWKiosquePublicationsRemoteObject downloadContentpackageList(String downloadToken) throws TWApiException {
        XmlDom reply = new TWApiClient(context).executeSyncChecked(TWApiClient.url("ContentPackageList.xhtml",
                "downloadToken", downloadToken,
                "count", ReplicaReaderConfigurator.getInstance().getReplicaApiConfiguration().getNumberOfContentPackagesToFetch()));
        // Locale.US makes the numeric date parse the same way whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<ContentPackage> contentPackages = new ArrayList<>();
        // One bad entry fails the whole list. A non-numeric id, an unparseable date or a missing
        // element (which Long.parseLong or parse turns into a runtime exception) all end in a
        // single TWApiException.
        try {
            for (XmlDom item : reply.tags("ContentPackage")) {
                contentPackages.add(new ContentPackage(Long.parseLong(item.text("ContentPackageID")), item.text("Name"),
                        dateFormat.parse(item.text("Date")), item.text("Price"), item.text("PaymentMethod"),
                        item.text("Format"), item.text("Thumbnail"), null));
            }
        } catch (ParseException | RuntimeException e) {
            throw new TWApiException("Unreadable content package list: " + e.getMessage());
        }
        return new TWKiosquePublicationsRemoteObject(contentPackages);
    }
}
