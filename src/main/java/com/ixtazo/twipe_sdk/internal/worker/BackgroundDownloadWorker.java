package com.ixtazo.twipe_sdk.internal.worker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.ConditionVariable;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.EventParams;
import unnamed.EventLogger;
import unnamed.AnalyticsEvent2;
import unnamed.LogLevel;
import unnamed.DownloadConfiguration;
import unnamed.WorkerCallback;
import unnamed.DownloadSource;
import unnamed.DownloadCallback;
import unnamed.DeviceInfo2;
import unnamed.ReaderConfigHolder;
import unnamed.DownloadManager;

/**
 * A worker that performs the background download of content package.
 */
public class BackgroundDownloadWorker extends Worker {

    public final NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * The gate starts open, and doWork closes it just before blocking. The callback has to set
     * downloadSucceeded before opening it, because the result is read right after block returns.
     */
    public final ConditionVariable downloadGate = new ConditionVariable(true);
    public final AtomicBoolean downloadSucceeded = new AtomicBoolean(false);

    public BackgroundDownloadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Progress is published as 0.0 under "PROGRESS" so that observers see a value before the
        // download begins.
        setProgressAsync(new Data.Builder().putFloat("PROGRESS", 0.0f).build());
    }

    /**
     * Initializes the worker, creating notification channel and builder and starts download.
     * Waits for ConditionVariable for download to complete and returns result of "success"-variable set in callback.
     *
     * @return "success" value:
     * - "success" value set to true by callback if download was successfully completed or
     * - "success" value set to false by callback if download was cancelled or there was an error.
     */
    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();

        // Get download configuration values
        DownloadConfiguration config = ReaderConfigHolder.getInstance().downloadConfiguration;
        // A missing configuration throws instead of returning a failure result.
        if (config == null) {
            throw new IllegalStateException("Starting background download, but configuration is not set. Configure background download by using ReplicaReaderConfigurator.setReplicaBackgroundDownloadConfiguration()");
        }

        String notificationTitle = context.getString(config.titleRes);
        String notificationMessage = context.getString(config.messageRes);

        // Create notification channel
        String notificationChannelId = config.channelId;
        String notificationChannelName = context.getString(config.channelNameRes);
        // With low importance the notification shows without sound.
        NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_LOW);

        // Create notification builder
        notificationManager.createNotificationChannel(notificationChannel);
        notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setTicker(notificationTitle)
                .setSmallIcon(config.smallIconRes)
                .setProgress(100, 0, true)
                .setOngoing(true);

        // Set notification and move worker to foreground mode
        setForegroundAsync(new ForegroundInfo(1, notificationBuilder.build()));

        // Get required data for download
        int contentPackageId = getInputData().getInt("CONTENT_PACKAGE_ID", 0);
        // Missing ids read as 0, and a publication id of 0 is passed on as null.
        int publicationId = getInputData().getInt("PUBLICATION_ID", 0);

        // Start download
        EventLogger logger = EventLogger.instance;
        EventParams baseParams = new EventParams(contentPackageId, publicationId != 0 ? publicationId : null, DeviceInfo2.getDeviceInfo(), DownloadSource.BACKGROUND.toString());
        DownloadCallback callback = new DownloadCallback(baseParams, new WorkerCallback(this));
        DownloadManager manager = DownloadManager.getInstance();
        try {
            // Closed before the download starts, so a callback that ends it at once opens the gate
            // for good.
            downloadGate.close();
            // The callback is registered before the download starts so no early event is missed.
            // The finally block removes it even if starting or waiting throws.
            manager.callbacks.add(callback);
            manager.startDownload(contentPackageId, publicationId != 0 ? publicationId : null, DownloadSource.BACKGROUND);
            logger.log(logger.create(LogLevel.INFO, "Download Started", baseParams.withEvent(AnalyticsEvent2.BACKGROUND_DOWNLOAD_START.event)));

            // Blocks the worker thread until the download callback opens the gate.
            downloadGate.block();
        } finally {
            manager.removeCallback(callback);
        }

        return downloadSucceeded.get() ? Result.success() : Result.failure();
    }
}
