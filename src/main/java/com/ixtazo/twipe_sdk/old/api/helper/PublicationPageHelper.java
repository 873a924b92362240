package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;

import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.ContentItemDao;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.PublicationPageContentDao;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentItem;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPageContent;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * The pages of the downloaded publications and the extra items (enrichments) of their articles.
 */
public final class PublicationPageHelper {

    private PublicationPageHelper() {
    }

    public static PublicationPage getPublicationPageForId(Long publicationPageId, Context context) {
        return TwipeSDKInternal.getInstance().getDaoSession().getPublicationPageDao().load(publicationPageId);
    }

    /**
     * The articles of a page, each with its area (fractions of the page's width and height, from
     * its top left corner), in the order of the page's metadata.
     */
    public static List<PublicationPageContent> getPublicationPageContents(Long publicationPageId, Context context) {
        return TwipeSDKInternal.getInstance().getDaoSession().getPublicationPageContentDao().queryBuilder()
                .where(PublicationPageContentDao.Properties.PublicationPageID.eq(publicationPageId))
                .orderAsc(PublicationPageContentDao.Properties.PublicationPageContentID).list();
    }

    /**
     * The article's items of the given type, or with a null type all of them but its text and
     * author.
     */
    public static List<ContentItem> getExtraContentItemsForContentID(int contentId, String contentType, Context context) {
        QueryBuilder<ContentItem> query = TwipeSDKInternal.getInstance().getDaoSession().getContentItemDao().queryBuilder()
                .where(ContentItemDao.Properties.ContentID.eq(contentId));
        if (contentType != null) {
            query.where(ContentItemDao.Properties.ContentType.eq(contentType));
        } else {
            query.where(ContentItemDao.Properties.ContentType.notIn(ContentHelper.TYPE_TEXT, ContentHelper.TYPE_AUTHOR));
        }
        return query.orderAsc(ContentItemDao.Properties.ContentItemId).list();
    }
}
