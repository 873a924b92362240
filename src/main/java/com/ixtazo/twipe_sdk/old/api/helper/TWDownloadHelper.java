/*
 * startDownloadPublication runs its steps in order on the caller's thread. download streams the
 * zip into the cache directory and measures the transfer speed. unzip flattens the zip into the
 * publication folder. storeMetadata rewrites the publication's pages, articles and items from
 * publication.xml in one transaction, and only then is the publication marked as downloaded. Each
 * stage is announced through tell, first to the download's own listener and then to every listener
 * registered on the shared instance. Any failure ends in one onDownloadFailed call, and the
 * temporary zip is deleted either way.
 */
package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;
import android.os.SystemClock;

import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.internal.remote.download.listener.DownloadHelperListener;
import com.ixtazo.twipe_sdk.old.api.TWApiClient;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.DaoSession;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.Content;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentItem;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPageContent;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads an authorised publication: its zip (page PDFs, item files and publication.xml, the
 * pages with their articles) is fetched with the content package's download token, unpacked into
 * the publication's folder and its metadata stored. Progress is reported in percent: the transfer
 * takes the first 90, unpacking and storing the rest.
 */
public class TWDownloadHelper {

    /** The ordinal is stored as the preferred reader, so new modes go at the end. */
    public enum DownloadMode {
        DownloadModePDF,
        DownloadModeTO
    }

    /**
     * Preference key for the last measured transfer speed, stored in bytes per millisecond, which
     * equals 1000 bytes per second.
     */
    public static final String KEY_DOWNLOAD_SPEED = "UD_DOWNLOAD_SPEED";
    private static final String METADATA_FILE = "publication.xml";

    private static TWDownloadHelper sInstance;

    private final Context context;
    /** Told of every download's stages besides the download's own listener. */
    private final List<DownloadHelperListener> listeners = new CopyOnWriteArrayList<>();

    private TWDownloadHelper(Context context) {
        this.context = context;
    }

    public static synchronized TWDownloadHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that the shared instance does not retain the
            // first caller's activity; the contexts of later callers are ignored.
            sInstance = new TWDownloadHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addOnDownloadHelperListener(DownloadHelperListener listener) {
        // A listener equal to one already registered is not added again, so it gets each event
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnDownloadHelperListenerByValue(DownloadHelperListener listener) {
        listeners.remove(listener);
    }

    /** Every download of this SDK is the reader's own (ReplicaReaderKit's), none a newsstand's. */
    public boolean isNewsstandDownload() {
        return false;
    }

    /**
     * The own listener is called directly, so it must not be null. The registered ones sit in a
     * copy-on-write list, so a listener may remove itself during a callback without disturbing the
     * loop.
     */
    private void tell(DownloadHelperListener own, Consumer<DownloadHelperListener> event) {
        event.accept(own);
        for (DownloadHelperListener listener : listeners) {
            event.accept(listener);
        }
    }

    /**
     * Runs on the calling thread and reports through the listener (and those added).
     */
    public void startDownloadPublication(ContentPackagePublication publication, DownloadHelperListener listener) {
        File folder = ContentPackageHelper.publicationFolder(publication, context);
        // The zip is named after the publication id, in the cache directory, and the finally block
        // removes it whether the download succeeds or fails.
        File zip = new File(context.getCacheDir(), publication.getPublicationID() + ".zip");
        try {
            // This is the token set on the content package by the authorisation step; it is null
            // when the package is not stored.
            String downloadToken = PublicationHelper.getDownloadTokenForPublication(publication, context);
            download(TWApiClient.url("DownloadPublication.xhtml", "publicationID", publication.getPublicationID(),
                    "downloadToken", downloadToken), zip, listener);
            unzip(zip, folder);
            // The second argument counts the stage: 1 while transferring, 2 once unpacked and 3
            // when done. The percentage carries on from the 90 where the transfer ends.
            tell(listener, l -> l.onDownloadProgress(95, 2, "Unpacking"));
            storeMetadata(publication, new File(folder, METADATA_FILE));
            tell(listener, DownloadHelperListener::onPdfDownloadComplete);
            // The flag is set only after the files and metadata are in place, so a failure in any
            // earlier step leaves the publication marked as not downloaded.
            publication.setDownloaded(true);
            publication.update();
            tell(listener, l -> l.onDownloadProgress(100, 3, "Done"));
            tell(listener, DownloadHelperListener::onDownloadCompleted);
        } catch (TWApiException e) {
            // API errors, such as a reply with a status other than 200, keep their own message.
            tell(listener, l -> l.onDownloadFailed(e));
        } catch (Exception e) {
            // Any other failure, from I/O or from XML or number parsing, is wrapped: the localised
            // download-failed text comes first, then the exception's message.
            TWApiException failure = new TWApiException(context.getString(R.string.download_failed) + " " + e.getMessage());
            tell(listener, l -> l.onDownloadFailed(failure));
        } finally {
            zip.delete();
        }
    }

    private void download(String url, File target, DownloadHelperListener listener) throws IOException, TWApiException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 aborts before a byte is written. The message is the
            // reply's StatusMessage when the error body reads as XML, and otherwise the localised
            // download-failed text.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                String message = context.getString(R.string.download_failed);
                try (InputStream error = connection.getErrorStream()) {
                    message = new XmlDom(error).text("StatusMessage");
                } catch (Exception ignored) {
                }
                throw new TWApiException(message);
            }
            // This is -1 when the server sends no length, and progress is then not reported during
            // the transfer.
            long total = connection.getContentLengthLong();
            long done = 0;
            long start = SystemClock.elapsedRealtime();
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Computed in long so that large files don't overflow. For example,
                        // 450,000 of 1,000,000 bytes gives 450000 * 90 / 1000000 = 40 percent, and
                        // a complete transfer gives 90.
                        int progress = (int) (done * 90 / total);
                        tell(listener, l -> l.onDownloadProgress(progress, 1, "Downloading"));
                    }
                }
            }
            // The time is at least one millisecond, so a very fast transfer cannot divide by zero;
            // 5,000,000 bytes in 2,000 ms stores 2500.
            long millis = Math.max(1, SystemClock.elapsedRealtime() - start);
            TWPreferencesHelper.saveIntValue(context, (int) (done / millis), KEY_DOWNLOAD_SPEED);
        } finally {
            connection.disconnect();
        }
    }

    /** Entries go flat into the folder, or into its items folder for item files. */
    private static void unzip(File zip, File folder) throws IOException {
        // Creates the folder and its items subfolder up front, because entries are written
        // straight to their files without creating parent folders.
        new File(folder, "items").mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String name = entry.getName();
                // Directory parts are dropped: items/12 lands in folder/items/12 and pages/3.pdf
                // lands in folder/3.pdf. So two entries with the same file name in different
                // directories overwrite each other.
                File target = name.startsWith("items/") ? new File(folder, "items/" + new File(name).getName()) : new File(folder, new File(name).getName());
                if (entry.isDirectory()) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    private void storeMetadata(ContentPackagePublication publication, File metadata) throws Exception {
        XmlDom dom;
        try (InputStream in = new FileInputStream(metadata)) {
            dom = new XmlDom(in);
        }
        final int publicationId = (int) publication.getPublicationID();
        final DaoSession session = TwipeSDKInternal.getInstance().getDaoSession();
        // The deletes and inserts run in one greenDAO transaction. A malformed attribute throws,
        // which rolls the transaction back, and startDownloadPublication then reports the failure.
        session.callInTx(() -> {
            ContentPackageHelper.deletePublicationRecords(publication);
            for (XmlDom page : dom.tags("Page")) {
                // Page ids come from the file, so insertOrReplace overwrites a page already stored
                // under the same id.
                long pageId = Long.parseLong(page.attr("id"));
                session.getPublicationPageDao().insertOrReplace(new PublicationPage(pageId, (long) publicationId,
                        Integer.parseInt(page.attr("number")), page.attr("category"), page.attr("file")));
                for (XmlDom article : page.children("Article")) {
                    int contentId = Integer.parseInt(article.attr("id"));
                    session.getContentDao().insertOrReplace(new Content(contentId, publicationId));
                    // The null key lets the database assign one, so plain insert adds a new row
                    // for each placement of an article. x, y, width and height give the article's
                    // area on the page.
                    session.getPublicationPageContentDao().insert(new PublicationPageContent(null, pageId, publicationId, contentId,
                            Float.parseFloat(article.attr("x")), Float.parseFloat(article.attr("y")),
                            Float.parseFloat(article.attr("width")), Float.parseFloat(article.attr("height"))));
                    for (XmlDom item : article.children("Item")) {
                        // Two columns are left null; the item's body comes from the element's text
                        // and every other field from its attributes.
                        session.getContentItemDao().insertOrReplace(new ContentItem(Long.parseLong(item.attr("id")), contentId,
                                item.attr("type"), item.attr("title"), null, null, item.text(), item.attr("author"), item.attr("caption"),
                                item.attr("url")));
                    }
                }
            }
            return null;
        });
    }
}
