/*
 * Callbacks from the download helper: two stage completions, overall completion, progress with
 * step number and description, and failure.
 */
package com.ixtazo.twipe_sdk.internal.remote.download.listener;

import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;

public interface DownloadHelperListener {
    long LISTEN_FOR_ALL_DOWNLOADS = -1;

    void onToDownloadComplete();

    void onPdfDownloadComplete();

    void onDownloadCompleted();

    void onDownloadProgress(float progressCurrent, int currentStep, String downloadStepDescription);

    void onDownloadFailed(TWApiException exception);
}
