/*
 * Finds the stored content packages and their publications through the SDK's shared DaoSession,
 * and gives the folders where their downloaded files are unzipped. Lookups by publication, by
 * content package, or by the main or downloaded flag each build a fresh query on that session.
 * deletePublicationRecords removes one publication's stored rows, child rows before the rows they
 * are found through, and then clears the session's cache. The folder methods only build paths
 * under the app's files directory; they neither create nor check the folders.
 */
package com.ixtazo.twipe_sdk.old.data.database.helper;

import android.content.Context;

import com.ixtazo.twipe_sdk.exposed.model.DownloadedPublication;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.ContentDao;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.ContentItemDao;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.ContentPackagePublicationDao;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.PublicationPageContentDao;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.PublicationPageDao;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.DaoSession;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;

import java.io.File;
import java.util.List;

/**
 * Queries on the stored content packages and their publications, and where their files live.
 */
public final class ContentPackageHelper {

    private ContentPackageHelper() {
    }

    /**
     * Every query goes through the single session that TwipeSDKInternal holds, so all callers
     * share its entity cache.
     */
    private static DaoSession session() {
        return TwipeSDKInternal.getInstance().getDaoSession();
    }

    /**
     * Matches on both publication id and content package id; unique() gives null when no row
     * matches.
     */
    public static ContentPackagePublication getContentPackagePublication(DownloadedPublication publication) {
        return session().getContentPackagePublicationDao().queryBuilder()
                .where(ContentPackagePublicationDao.Properties.PublicationID.eq(publication.getPublicationId()),
                        ContentPackagePublicationDao.Properties.ContentPackageID.eq(publication.getContentPackageId()))
                .unique();
    }

    /**
     * Widens the int id to long and passes no Context; the query below does not read it.
     */
    public static ContentPackagePublication getMainContentPackagePublication(int contentPackageId) {
        return mainPublicationForContentPackage(contentPackageId, null);
    }

    /**
     * Only the row flagged Main counts, and limit(1) keeps one even if several are flagged.
     */
    public static ContentPackagePublication mainPublicationForContentPackage(long contentPackageId, Context context) {
        List<ContentPackagePublication> main = session().getContentPackagePublicationDao().queryBuilder()
                .where(ContentPackagePublicationDao.Properties.ContentPackageID.eq(contentPackageId),
                        ContentPackagePublicationDao.Properties.Main.eq(true))
                .limit(1).list();
        // Null when the package has no main publication, so callers must check before use.
        return main.isEmpty() ? null : main.get(0);
    }

    /**
     * A publication can be read once it is downloaded: its download was authorised for the user.
     */
    public static boolean isPublicationViewable(ContentPackagePublication publication, Context context) {
        // Reads the stored downloaded flag only; no user or network check is made here.
        return publication.getDownloaded();
    }

    /**
     * Newest publication date first.
     */
    public static List<ContentPackagePublication> getAllDownloadedContentPackagePublications() {
        return session().getContentPackagePublicationDao().queryBuilder()
                .where(ContentPackagePublicationDao.Properties.Downloaded.eq(true))
                .orderDesc(ContentPackagePublicationDao.Properties.PublicationDate).list();
    }

    /**
     * Returns every publication of the package, main and supplements, downloaded or not, in no set
     * order.
     */
    public static List<ContentPackagePublication> getContentPackagePublications(int contentPackageId) {
        return session().getContentPackagePublicationDao().queryBuilder()
                .where(ContentPackagePublicationDao.Properties.ContentPackageID.eq(contentPackageId)).list();
    }

    public static ContentPackage contentPackageForContentPackageId(int contentPackageId, Context context) {
        // load() looks the package up by primary key and gives null when no such row exists.
        return session().getContentPackageDao().load((long) contentPackageId);
    }

    /**
     * Folder of a content package's downloaded files; each publication has a folder of its own
     * in it.
     */
    public static File unzipFilePathForContentPackageID(long contentPackageId, Context context) {
        // For example, package 42 maps to files/contentpackages/42 inside the app's private files
        // directory.
        return new File(context.getFilesDir(), "contentpackages/" + contentPackageId);
    }

    /**
     * The folder name is the publication id, so publication 7 of package 42 lives at
     * files/contentpackages/42/7.
     */
    public static File publicationFolder(ContentPackagePublication publication, Context context) {
        return new File(unzipFilePathForContentPackageID(publication.getContentPackageID(), context),
                String.valueOf(publication.getPublicationID()));
    }

    /**
     * Removes what a download stored for the publication: its pages, their articles and items.
     */
    public static void deletePublicationRecords(ContentPackagePublication publication) {
        // The order matters: items are found through the ids of the publication's Content rows, so
        // those rows must still exist when the first delete runs.
        DaoSession session = session();
        long publicationId = publication.getPublicationID();
        // Collects the ContentIDs of the publication's articles, then deletes every item that
        // belongs to one of them.
        session.getContentItemDao().queryBuilder().where(ContentItemDao.Properties.ContentID.in(
                session.getContentDao().queryBuilder().where(ContentDao.Properties.PublicationID.eq(publicationId)).list()
                        .stream().map(content -> content.getContentID()).toArray()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The articles themselves go only after their items are gone.
        session.getContentDao().queryBuilder().where(ContentDao.Properties.PublicationID.eq(publicationId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Removes the links between pages and articles, then the pages.
        session.getPublicationPageContentDao().queryBuilder().where(PublicationPageContentDao.Properties.PublicationID.eq(publicationId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        session.getPublicationPageDao().queryBuilder().where(PublicationPageDao.Properties.PublicationID.eq(publicationId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk deletes leave already loaded entities in the session cache. Clearing it makes
        // later loads read the database again instead of returning deleted rows.
        session.clear();
    }
}
