/*
 * Serves the reader the data of one publication, chosen by a PublicationLogic. A process-wide
 * instance holds the application context. Database lookups go through the SDK's DaoSession and
 * ContentPackageHelper. The page list is read once per publication id and cached, so the reader
 * can reorder or replace entries without writing them back. URIs, enrichments, category lookups
 * and the last-page save are all derived from that cached list or from the publication row.
 * initialize must run before getInstance returns anything other than null.
 */
package com.ixtazo.twipe_sdk.old.data.reader;

import android.content.Context;
import android.net.Uri;

import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderStyle;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.api.helper.PublicationPageHelper;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentItem;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The reader's view of the open publication: its record, its pages (kept in memory once read, so
 * the reader may replace entries of the list) and their files.
 */
public final class ReaderDataManager {

    /**
     * Which publication of which content package the reader shows.
     */
    public static class PublicationLogic {
        /**
         * Primary key of the ContentPackagePublication row; every lookup in this class uses it.
         */
        private long publicationId;
        /**
         * Kept for the caller. The publication lookup below does not use it.
         */
        private long contentPackageId;

        public void setPublicationId(long publicationId) {
            this.publicationId = publicationId;
        }

        public void setContentPackageId(long contentPackageId) {
            this.contentPackageId = contentPackageId;
        }

        public long getContentPackageId() {
            return contentPackageId;
        }
    }

    /**
     * Replaced on every initialize call; null until the first one.
     */
    private static ReaderDataManager sInstance;

    private final Context context;
    /**
     * Id of the publication whose pages are cached; -1 means nothing is cached yet.
     */
    private long pagesPublicationId = -1;
    /**
     * Mutable copy shared with the reader, so changes the reader makes to it are seen by every
     * method that reads pages.
     */
    private List<PublicationPage> pages;

    private ReaderDataManager(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        // Storing the application context keeps the static instance from holding on to an
        // Activity.
        sInstance = new ReaderDataManager(context.getApplicationContext());
    }

    public static synchronized ReaderDataManager getInstance() {
        return sInstance;
    }

    public ContentPackagePublication getContentPackagePublication(PublicationLogic logic) {
        // Looks the row up by publication id alone and returns null if it does not exist.
        return TwipeSDKInternal.getInstance().getDaoSession().getContentPackagePublicationDao().load(logic.publicationId);
    }

    public ContentPackage getContentPackage(long contentPackageId) {
        // The id is narrowed to int for the helper, so ids above Integer.MAX_VALUE would wrap.
        return ContentPackageHelper.contentPackageForContentPackageId((int) contentPackageId, context);
    }

    public synchronized List<PublicationPage> getContentPackagePublicationPages(PublicationLogic logic) {
        // The cache is reloaded only when a different publication is asked for. Asking again for
        // the same publication returns the same list object.
        if (pages == null || pagesPublicationId != logic.publicationId) {
            // Copies the entity's page list, so replacing entries in it leaves the database
            // entity's list alone.
            pages = new ArrayList<>(getContentPackagePublication(logic).getPages());
            pagesPublicationId = logic.publicationId;
        }
        return pages;
    }

    /** File URIs of the page PDFs, in page order. */
    public ArrayList<String> getPublicationPagesUris(PublicationLogic logic) {
        // Page files sit directly in the publication's folder, under each page's file name.
        File folder = ContentPackageHelper.publicationFolder(getContentPackagePublication(logic), context);
        ArrayList<String> uris = new ArrayList<>();
        // Uses the cached list, so the URI order follows any reordering the reader made to it.
        for (PublicationPage page : getContentPackagePublicationPages(logic)) {
            uris.add(Uri.fromFile(new File(folder, page.getFileName())).toString());
        }
        return uris;
    }

    /**
     * The enrichments of the pages that have some, by page index: each article with extra items
     * (pictures, videos, links) as {"enrichments": [{startX, startY, width, height, types:
     * [{ContentID, ContentType}]}]}, its area in pixels of the newspaper's rendition size
     * (ReplicaReaderStyle).
     */
    public Map<Integer, Object> getPublicationPagesEnrichment(PublicationLogic logic) {
        // Rendition size of the newspaper, used to turn the stored page fractions into pixels.
        ReplicaReaderStyle style = ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle();
        // TreeMap keeps the keys in ascending page index, and pages without enrichments get no
        // key.
        Map<Integer, Object> enrichments = new TreeMap<>();
        List<PublicationPage> pages = getContentPackagePublicationPages(logic);
        try {
            for (int i = 0; i < pages.size(); i++) {
                JSONArray areas = new JSONArray();
                // Each article area on the page gets the extra items of its content.
                for (PublicationPageContent content : PublicationPageHelper.getPublicationPageContents(pages.get(i).getPublicationPageID(), context)) {
                    JSONArray types = new JSONArray();
                    for (ContentItem item : PublicationPageHelper.getExtraContentItemsForContentID(content.getContentID(), null, context)) {
                        types.put(new JSONObject().put("ContentID", content.getContentID()).put("ContentType", item.getContentType()));
                    }
                    // An article with no extra items adds no area.
                    if (types.length() > 0) {
                        // Positions and sizes are scaled by the rendition size. For example,
                        // positionX 0.25 with a newspaper width of 2000 gives startX 500, and
                        // height 0.1 with a newspaper height of 3000 gives height 300.
                        areas.put(new JSONObject().put("types", types)
                                .put("startX", content.getPositionX() * style.getNewspaperWidth())
                                .put("startY", content.getPositionY() * style.getNewspaperHeight())
                                .put("width", content.getWidth() * style.getNewspaperWidth())
                                .put("height", content.getHeight() * style.getNewspaperHeight()));
                    }
                }
                // A page only gets an entry when at least one of its articles has extra items.
                if (areas.length() > 0) {
                    enrichments.put(i, new JSONObject().put("enrichments", areas));
                }
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked and callers need no try block.
            throw new IllegalStateException(e);
        }
        return enrichments;
    }

    public void setLastPage(PublicationLogic logic, int pageIndex) {
        ContentPackagePublication publication = getContentPackagePublication(logic);
        // Writes to the database right away through the entity's update, so the last page survives
        // a restart.
        publication.setLastPage(pageIndex);
        publication.update();
    }

    /** A publication of a content package other than its main one is a supplement. */
    public boolean isSupplement(PublicationLogic logic) {
        // Throws a NullPointerException if the publication row is missing.
        return !getContentPackagePublication(logic).isMain();
    }

    /** Index of the first page of the category, or -1. */
    public int getPageIndexForCategory(PublicationLogic logic, String category) {
        List<PublicationPage> list = getContentPackagePublicationPages(logic);
        for (int i = 0; i < list.size(); i++) {
            // A null category never matches, so it returns -1; the first matching page wins, so
            // for categories A, B, B and B the result is 1.
            if (category != null && category.equals(list.get(i).getPageCategory())) {
                return i;
            }
        }
        return -1;
    }
}
