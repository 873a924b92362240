/*
 * Serves as the public entry point of the reader SDK: a singleton that can be created with
 * initialize only after the configurator holds an API configuration and a style. It starts
 * downloads one at a time through a ContentPackagePublicationDownloader kept in sdkDownloader, and
 * relays that downloader's events through internalDownloadListener to the listeners callers
 * registered. Questions about stored publications go to ContentPackageHelper and deletions go to
 * the purger classes. sdkDownloader ties the download methods together: it is cleared on success
 * and on a failure that finishes it.
 */
package com.ixtazo.twipe_sdk.exposed;

import android.content.Context;

import com.ixtazo.twipe_sdk.exposed.listener.DeleteAllPublicationsCallback;
import com.ixtazo.twipe_sdk.exposed.listener.DeletePublicationCallback;
import com.ixtazo.twipe_sdk.exposed.listener.ReplicaDownloadListener;
import com.ixtazo.twipe_sdk.exposed.model.DownloadedPublication;
import com.ixtazo.twipe_sdk.exposed.model.ReplicaReaderException;
import com.ixtazo.twipe_sdk.exposed.ui.root.ReplicaReaderState;
import com.ixtazo.twipe_sdk.internal.ITwipeSDK;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.internal.local.remover.AllContentPackagePublicationsPurger;
import com.ixtazo.twipe_sdk.internal.local.remover.ContentPackagePublicationAutoArchiver;
import com.ixtazo.twipe_sdk.internal.local.remover.ContentPackagePublicationPurger;
import com.ixtazo.twipe_sdk.internal.remote.download.ContentPackagePublicationDownloader;
import com.ixtazo.twipe_sdk.old.api.helper.PublicationHelper;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;
import com.ixtazo.twipe_sdk.old.utils.TWUtils;

import java.util.ArrayList;
import java.util.List;

public final class ReplicaReaderKit implements ITwipeSDK {

    /**
     * Set once by initialize and never replaced; a second initialize throws.
     */
    private static ReplicaReaderKit sInstance;

    private final Context applicationContext;
    /**
     * A plain ArrayList, so a listener added twice receives each event twice, and remove drops
     * only its first occurrence.
     */
    private final List<ReplicaDownloadListener> sdkDownloadListeners;
    /**
     * Downloader of the current or last download; null before any download and after a successful
     * one.
     */
    private ContentPackagePublicationDownloader sdkDownloader;

    /**
     * Passed to every downloader, so each event first updates sdkDownloader here and then fans out
     * to the registered listeners.
     */
    private final ReplicaDownloadListener internalDownloadListener = new ReplicaDownloadListener() {
        @Override
        public void onPublicationDownloaded(int contentPackageId, int publicationId) {
            // Cleared before listeners run, so a listener that starts the next download from this
            // callback is not refused as a parallel request.
            sdkDownloader = null;
            //Avoid concurrentModificationException by looping through a copy of the list in case listeners are removed
            List<ReplicaDownloadListener> listeners = new ArrayList<ReplicaDownloadListener>(sdkDownloadListeners);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPublicationDownloaded(contentPackageId, publicationId);
            }
        }

        @Override
        public void onPublicationDownloadProgressChanged(int contentPackageId, int publicationId, float progress) {
            //Avoid concurrentModificationException by looping through a copy of the list in case listeners are removed
            List<ReplicaDownloadListener> listeners = new ArrayList<ReplicaDownloadListener>(sdkDownloadListeners);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPublicationDownloadProgressChanged(contentPackageId, publicationId, progress);
            }
        }

        @Override
        public void onPublicationDownloadFailed(int contentPackageId, int publicationId, ReplicaReaderException error) {
            // A refused parallel request arrives here too, while its download goes on.
            if (sdkDownloader != null && sdkDownloader.isFinished()) {
                sdkDownloader = null;
            }
            //Avoid concurrentModificationException by looping through a copy of the list in case listeners are removed
            List<ReplicaDownloadListener> listeners = new ArrayList<ReplicaDownloadListener>(sdkDownloadListeners);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onPublicationDownloadFailed(contentPackageId, publicationId, error);
            }
        }
    };

    private ReplicaReaderKit(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for the life of the singleton.
        this.applicationContext = context.getApplicationContext();
        sdkDownloadListeners = new ArrayList<>();

        TwipeSDKInternal.initialize(applicationContext);

        new ContentPackagePublicationAutoArchiver(context).autoArchiveContentPackagePublications();
    }

    public synchronized static void initialize(Context context) {
        // After the already-initialized check, the API configuration is tested before the style,
        // so with neither set the message names the API configuration.
        if (sInstance != null) {
            throw new IllegalStateException("TwipeSDK already initialized");
        }

        if (ReplicaReaderConfigurator.getInstance().getReplicaApiConfiguration() == null) {
            throw new IllegalStateException("Initialize TwipeApiConfiguration before initializing TwipeSDK");
        }

        if (ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle() == null) {
            throw new IllegalStateException("There is no ReplicaReaderStyle object configured for the TwipeSDK. " +
                    "Please create one and link it to the ReplicaReaderConfigurator instance before calling " +
                    "ReplicaReaderKit.initialize()");
        }

        sInstance = new ReplicaReaderKit(context);
    }

    public synchronized static ReplicaReaderKit getInstance() {
        if (sInstance == null) {
            // Never creates the instance itself; initialize must have succeeded first.
            throw new IllegalStateException("TwipeSDK is not initialized. Call TwipeSDK.initialize() first");
        }
        return sInstance;
    }

    @Override
    public void addDownloadListener(ReplicaDownloadListener listener) {
        sdkDownloadListeners.add(listener);
    }

    @Override
    public void removeDownloadListener(ReplicaDownloadListener listener) {
        sdkDownloadListeners.remove(listener);
    }

    @Override
    public void downloadPublication(int contentPackageId, int publicationId) {
        // Only one download runs at a time: a second request goes to the active downloader via
        // reportParallelDownloadAttempt and no new downloader is made, e.g. asking for publication
        // 7 while 5 downloads leaves 5 running.
        if (currentlyDownloadingPublication() != null) {
            sdkDownloader.reportParallelDownloadAttempt();
            return;
        }

        // Replaces any earlier downloader reference; listeners hear about this download through
        // internalDownloadListener.
        sdkDownloader = new ContentPackagePublicationDownloader(applicationContext, contentPackageId,
                publicationId, internalDownloadListener);

        sdkDownloader.download();
    }

    @Override
    public void downloadMainPublication(int contentPackageId) {
        if (currentlyDownloadingPublication() != null) {
            sdkDownloader.reportParallelDownloadAttempt();
            return;
        }

        // No publication id is given, so the downloader is built for the content package's main
        // publication.
        sdkDownloader = new ContentPackagePublicationDownloader(applicationContext, contentPackageId, internalDownloadListener);
        sdkDownloader.download();
    }

    @Override
    public boolean isPublicationDownloaded(int contentPackageId, int publicationId) {
        ContentPackagePublication cpp = ContentPackageHelper.getContentPackagePublication(
                new DownloadedPublication(contentPackageId, publicationId));

        // A missing stored record means the publication was never downloaded, so this returns
        // false rather than throwing.
        if (cpp == null) {
            return false;
        }

        return cpp.getDownloaded();
    }

    @Override
    public boolean isMainPublicationDownloaded(int contentPackageId) {
        // Looks up the package's main publication instead of a given id; a missing record again
        // gives false.
        ContentPackagePublication cpp = ContentPackageHelper.getMainContentPackagePublication(contentPackageId);

        if (cpp == null) {
            return false;
        }

        return cpp.getDownloaded();
    }

    @Override
    public void deletePublication(int contentPackageId, int publicationId, DeletePublicationCallback callback) {
        // Creates a new purger for each call; the result reaches the caller only through the
        // callback.
        new ContentPackagePublicationPurger(applicationContext).deleteContentPackagePublication(
                new DownloadedPublication(contentPackageId, publicationId), callback);
    }

    @Override
    public void deleteAllPublications(DeleteAllPublicationsCallback callback) {
        new AllContentPackagePublicationsPurger(applicationContext).deleteAllContentPackagePublications(callback);
    }

    @Override
    public List<DownloadedPublication> getDownloadedPublications() {
        List<ContentPackagePublication> publications = ContentPackageHelper.getAllDownloadedContentPackagePublications();
        List<DownloadedPublication> downloadedPublications = new ArrayList<>();
        // A null result from the helper is treated as empty, so callers always get a list, never
        // null.
        if (publications == null) {
            return downloadedPublications;
        }

        for (int i = 0; i < publications.size(); i++) {
            ContentPackagePublication publication = publications.get(i);
            // Ids are narrowed to int with a cast; the date, thumbnail URL and download token each
            // come from their own PublicationHelper lookup for every publication.
            downloadedPublications.add(new DownloadedPublication((int) publication.getContentPackageID(),
                    (int) publication.getPublicationID(),
                    PublicationHelper.getPublicationDateForPublication(publication, applicationContext),
                    PublicationHelper.getThumbnailUrlForPublication(publication, applicationContext),
                    PublicationHelper.getDownloadTokenForPublication(publication, applicationContext)));
        }

        return downloadedPublications;
    }

    @Override
    public DownloadedPublication currentlyDownloadingPublication() {
        // Null when no downloader exists; otherwise whatever the downloader reports, and the
        // download methods treat any non-null answer as busy.
        return sdkDownloader == null ? null : sdkDownloader.currentlyDownloadingPublication();
    }

    @Override
    public boolean isPublicationInForeground() {
        return ReplicaReaderState.getInstance().isPublicationInForeground();
    }

    /**
     * Checks if the device can show two publication pages side by side.
     * @return <code>true</code> if the device is a tablet
     */
    @Override
    public boolean deviceSupportsTwoPages() {
        return TWUtils.isTablet(applicationContext);
    }

}
