package com.ixtazo.twipe_sdk.exposed.listener;

import com.ixtazo.twipe_sdk.exposed.model.ReplicaReaderException;

/**
 * Download events for one publication, identified by the content package id and the publication id
 * together. ReaderRootFragment registers one of these while it is resumed.
 */
public interface ReplicaDownloadListener {

    /**
     * @param publicationId publication id which updates the progress
     * @param progress      a float between 0.0 and 1.0
     */
    void onPublicationDownloadProgressChanged(int contentPackageId, int publicationId, float progress);

    /**
     * Callback method which is triggered when the download is finished
     */
    void onPublicationDownloaded(int contentPackageId, int publicationId);

    /**
     * Callback method which is triggered when the download finished with an error
     * @param exception ReplicaReaderException containing information
     */
    void onPublicationDownloadFailed(int contentPackageId, int publicationId, ReplicaReaderException exception);

}
