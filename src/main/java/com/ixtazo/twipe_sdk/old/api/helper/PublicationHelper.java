/*
 * Reads details of a stored ContentPackagePublication. The download token is not kept on the
 * publication but on its content package, which is found through the publication's content package
 * id.
 */
package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;

import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;

import java.util.Date;

/**
 * Details of a stored publication.
 */
public final class PublicationHelper {

    private PublicationHelper() {
    }

    public static Date getPublicationDateForPublication(ContentPackagePublication publication, Context context) {
        return publication.getPublicationDate();
    }

    public static String getThumbnailUrlForPublication(ContentPackagePublication publication, Context context) {
        return publication.getThumbnailUrl();
    }

    /**
     * The token that the publication's content package was authorised for download with.
     */
    public static String getDownloadTokenForPublication(ContentPackagePublication publication, Context context) {
        // The content package id is narrowed to int for the lookup. A package that is not stored
        // yields a null token rather than an exception.
        ContentPackage contentPackage = ContentPackageHelper.contentPackageForContentPackageId((int) publication.getContentPackageID(), context);
        return contentPackage == null ? null : contentPackage.getDownloadToken();
    }

    public static ContentPackagePublication publicationForPublicationId(int publicationId, Context context) {
        // Gives null when no publication with this id is stored; ContentHelper passes the result
        // on to build item file paths.
        return TwipeSDKInternal.getInstance().getDaoSession().getContentPackagePublicationDao().load((long) publicationId);
    }
}
