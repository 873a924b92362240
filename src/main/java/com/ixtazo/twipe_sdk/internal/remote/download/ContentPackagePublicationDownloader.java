/*
 * Downloads one publication from a content package on a background thread and reports the outcome
 * to a ReplicaDownloadListener on the main thread. download() runs a fixed sequence: refresh the
 * content package list, confirm the package exists, start a download session, authenticate, fetch
 * the publication list, resolve the requested publication, then hand it to TWDownloadHelper. The
 * helper's callbacks arrive through downloadHelperListener. A TWApiException anywhere in that
 * sequence, or a failure reported by the helper, becomes a failure callback. The shared
 * DownloadedPublication and finished flag are volatile because they are written off the caller's
 * thread and read by posted callbacks and by isFinished.
 */
package com.ixtazo.twipe_sdk.internal.remote.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtazo.twipe_sdk.exposed.listener.ReplicaDownloadListener;
import com.ixtazo.twipe_sdk.exposed.model.DownloadedPublication;
import com.ixtazo.twipe_sdk.exposed.model.ReplicaReaderException;
import com.ixtazo.twipe_sdk.internal.remote.download.listener.DownloadHelperListener;
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;

import java.util.List;

public final class ContentPackagePublicationDownloader {

    /**
     * Sentinel publication id meaning "whichever publication the package marks as main";
     * download() replaces it with the real id once that publication is found.
     */
    private static final int MAIN_PUBLICATION_ID = -1;
    private final Context context;
    private final Handler mainThreadHandler;
    private final ReplicaDownloadListener downloadListener;
    /**
     * Holds the requested ids until download() resolves the publication, then the concrete ids.
     * Posted callbacks read it when they run, not when they are posted, so they report the
     * resolved id.
     */
    private volatile DownloadedPublication contentPackageDownloadedPublication;
    private volatile boolean finished;

    public ContentPackagePublicationDownloader(Context context, int contentPackageId,
                                               ReplicaDownloadListener downloadListener) {
        // Targets the package's main publication.
        this(context, contentPackageId, MAIN_PUBLICATION_ID, downloadListener);
    }

    public ContentPackagePublicationDownloader(Context context, int contentPackageId, int publicationId,
                                               ReplicaDownloadListener downloadListener) {
        this.context = context;
        // Every listener call is posted through this handler, so the listener always runs on the
        // main thread whichever thread reports the event.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        contentPackageDownloadedPublication = new DownloadedPublication(contentPackageId, publicationId);
        this.downloadListener = downloadListener;
    }

    public void download() {
        // The helpers are built on the calling thread; only their calls run on the worker thread
        // below.
        ContentPackageListDownloader contentPackageListDownloader = new ContentPackageListDownloader(context);
        DownloadSessionStarter downloadSessionStarter = new DownloadSessionStarter(context);
        DownloadAuthenticator downloadAuthenticator = new DownloadAuthenticator(context, contentPackageDownloadedPublication.getContentPackageId());
        PublicationListDownloader publicationListDownloader = new PublicationListDownloader(context, contentPackageDownloadedPublication.getContentPackageId());
        Thread contentPackagePublicationDownloaderThread = new Thread(() -> {
            try {
                contentPackageListDownloader.downloadContentPackageList();
                // An unknown package id fails here, before a session is started or authentication
                // is attempted.
                if (!doesContentPackageExist()) {
                    throw new TWApiException("Couldn't find Content Package for given content package id: " + contentPackageDownloadedPublication.getContentPackageId());
                }
                downloadSessionStarter.startDownloadSession();
                downloadAuthenticator.authenticate();
                publicationListDownloader.downloadPublicationList();
                ContentPackagePublication contentPackagePublication = getContentPackagePublication();
                if (contentPackagePublication == null) {
                    throw new TWApiException("Couldn't find Publication for given publication id: " + contentPackageDownloadedPublication.getPublicationId());
                }
                // Rebuilt with the resolved id, narrowed to int. For example, a request for the
                // main publication (-1) whose main publication has id 7 becomes (package, 7), so
                // later callbacks and currentlyDownloadingPublication report 7.
                contentPackageDownloadedPublication = new DownloadedPublication(
                        contentPackageDownloadedPublication.getContentPackageId(),
                        (int) contentPackagePublication.getPublicationID());
                TWDownloadHelper.getInstance(context).startDownloadPublication(contentPackagePublication, downloadHelperListener);
            } catch (TWApiException exception) {
                notifyPublicationDownloadFailed(exception);
            }
        });
        contentPackagePublicationDownloaderThread.start();
    }

    private boolean doesContentPackageExist() {
        ContentPackage contentPackage = ContentPackageHelper.contentPackageForContentPackageId(contentPackageDownloadedPublication.getContentPackageId(), context);
        return contentPackage != null;
    }

    /**
     * Returns the first publication that matches the request: for MAIN_PUBLICATION_ID, the first
     * one flagged main; otherwise the first with an equal id. With the list [id 5, id 7 main], a
     * request for -1 gives 7 and a request for 5 gives 5. A null list or no match returns null,
     * which download() reports as a failure.
     */
    private ContentPackagePublication getContentPackagePublication() {
        List<ContentPackagePublication> publicationList = ContentPackageHelper.getContentPackagePublications(contentPackageDownloadedPublication.getContentPackageId());
        if (publicationList != null) {
            boolean findMainPublication = contentPackageDownloadedPublication.getPublicationId() == MAIN_PUBLICATION_ID;
            for (ContentPackagePublication publication : publicationList) {
                if (findMainPublication && publication.isMain()) {
                    return publication;
                }

                if (!findMainPublication && publication.getPublicationID() == contentPackageDownloadedPublication.getPublicationId()) {
                    return publication;
                }
            }
        }

        return null;
    }

    private final DownloadHelperListener downloadHelperListener = new DownloadHelperListener() {

        // Starts at 0, so an initial 0% report is not forwarded.
        private float lastProgress = 0;

        @Override
        public void onDownloadCompleted() {
            notifyPublicationDownloadCompleted();
        }

        @Override
        public void onDownloadProgress(float progress, int currentStep, String downloadStepDescription) {
            // Only changes are forwarded; a repeat of the last value is dropped.
            if (lastProgress == progress)
                return;
            lastProgress = progress;
            // progress arrives as a percentage, listeners get a 0..1 fraction
            notifyPublicationDownloadProgressChanged(progress /
                    100.0F);
        }

        @Override
        public void onDownloadFailed(TWApiException exception) {
            notifyPublicationDownloadFailed(exception);
        }

        // Intermediate stage notifications are not forwarded; only overall completion or failure
        // ends the download.
        @Override
        public void onPdfDownloadComplete() {
        }

        @Override
        public void onToDownloadComplete() {
        }
    };

    private void notifyPublicationDownloadCompleted() {
        // Set before posting, so isFinished is already true before the listener runs.
        finished = true;
        mainThreadHandler.post(() -> {
            if (downloadListener != null) {
                downloadListener.onPublicationDownloaded(contentPackageDownloadedPublication.getContentPackageId(), contentPackageDownloadedPublication.getPublicationId());
            }
        });
    }

    private void notifyPublicationDownloadProgressChanged(float progress) {
        mainThreadHandler.post(() -> {
            if (downloadListener != null) {
                downloadListener.onPublicationDownloadProgressChanged(contentPackageDownloadedPublication.getContentPackageId(), contentPackageDownloadedPublication.getPublicationId(), progress);
            }
        });
    }

    private void notifyPublicationDownloadFailed(TWApiException exception) {
        finished = true;
        postPublicationDownloadFailed(exception);
    }

    private void postPublicationDownloadFailed(TWApiException exception) {
        mainThreadHandler.post(() -> {
            if (downloadListener != null) {
                downloadListener.onPublicationDownloadFailed(contentPackageDownloadedPublication.getContentPackageId(), contentPackageDownloadedPublication.getPublicationId(),
                        new ReplicaReaderException(exception));
            }
        });
    }

    /**
     * Posts a failure carrying the current ids but leaves finished untouched; it only notifies the
     * listener and does not stop work already running.
     */
    public void reportParallelDownloadAttempt() {
        postPublicationDownloadFailed(new TWApiException("An attempt was made to download more than one publication in parallel. Only one publication can be downloaded at a time."));
    }

    /**
     * True once the download has completed or failed; a reported parallel attempt does not end it.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns the requested ids before the publication is resolved and the resolved ids
     * afterwards.
     */
    public DownloadedPublication currentlyDownloadingPublication() {
        return contentPackageDownloadedPublication;
    }
}
