/*
 * Reads an article (Content) and its items from the SDK's greenDAO session, and finds where an
 * item's file lies on disk. Every item query goes through getContentItemsForContentType, which
 * filters by article id and type and sorts by item id, lowest first. So each single-item getter
 * returns the lowest-id item of its type, or null when there is none. Item files sit at items/<id>
 * in the publication folder, the layout TWDownloadHelper unpacks into.
 */
package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;

import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.ContentItemDao;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.Content;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentItem;

import java.io.File;
import java.util.List;

/**
 * The articles (contents) of the downloaded publications and their items: text, images, author
 * and enrichments, told apart by their content type.
 */
public final class ContentHelper {

    /**
     * These values are matched against the type attribute that each Item carries in
     * publication.xml, as TWDownloadHelper stores it.
     */
    public static final String TYPE_TEXT = "text/html";
    public static final String TYPE_IMAGE = "image/url";
    public static final String TYPE_AUTHOR = "author";

    private ContentHelper() {
    }

    public static Content getContentForContentID(int contentId, Context context) {
        // greenDAO load by primary key gives null when no article has this id.
        return TwipeSDKInternal.getInstance().getDaoSession().getContentDao().load((long) contentId);
    }

    public static List<ContentItem> getContentItemsForContentType(int contentId, String contentType, Context context) {
        return TwipeSDKInternal.getInstance().getDaoSession().getContentItemDao().queryBuilder()
                .where(ContentItemDao.Properties.ContentID.eq(contentId), ContentItemDao.Properties.ContentType.eq(contentType))
                .orderAsc(ContentItemDao.Properties.ContentItemId).list();
    }

    public static ContentItem getTextContentItem(int contentId, Context context) {
        return first(getContentItemsForContentType(contentId, TYPE_TEXT, context));
    }

    public static ContentItem getImageContentItem(int contentId, Context context) {
        return first(getImageContentItems(contentId, context));
    }

    public static List<ContentItem> getImageContentItems(int contentId, Context context) {
        return getContentItemsForContentType(contentId, TYPE_IMAGE, context);
    }

    public static ContentItem getAuthorContentItem(int contentId, Context context) {
        return first(getContentItemsForContentType(contentId, TYPE_AUTHOR, context));
    }

    /**
     * Where a content item's file (an image, for instance) of a downloaded publication is stored.
     */
    public static File filePathForContentItemId(int publicationId, int contentItemId, Context context) {
        // For publication 7 and item 12 this yields <folder of publication 7>/items/12, the same
        // path where unzip writes the zip entry named items/12.
        return new File(ContentPackageHelper.publicationFolder(PublicationHelper.publicationForPublicationId(publicationId, context), context),
                "items/" + contentItemId);
    }

    private static ContentItem first(List<ContentItem> items) {
        return items.isEmpty() ? null : items.get(0);
    }
}
