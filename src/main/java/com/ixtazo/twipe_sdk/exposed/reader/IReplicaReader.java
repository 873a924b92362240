package com.ixtazo.twipe_sdk.exposed.reader;

import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit;
import com.ixtazo.twipe_sdk.exposed.model.DownloadedPublication;
import com.ixtazo.twipe_sdk.exposed.ui.root.ReplicaReaderState;

/**
 * Controller that handles the public functions provided by the reader
 */
public interface IReplicaReader {

    /**
     * Call this method to initialize the reader with the publication setup from previous steps
     */
    void openPublication(int contentPackageId, int publicationId);

    /**
     * Call this method to close and destroy the fragment of the reader.
     */
    void closePublication();

    /**
     * Returns false while a reader is already in the foreground, and true if the publication is
     * already downloaded. Otherwise it returns true only when no download is running or the
     * running download is this same publication.
     */
    static boolean shouldPublicationBeOpened(int contentPackageId, int publicationId) {

        if (ReplicaReaderState.getInstance().isPublicationInForeground()) {
            // if there is already a publication in foreground, just return false
            return false;
        }

        if (ReplicaReaderKit.getInstance().isPublicationDownloaded(contentPackageId, publicationId)) {
            return true;
        }

        DownloadedPublication downloadingPublication = ReplicaReaderKit.getInstance().currentlyDownloadingPublication();
        if (downloadingPublication == null) {
            return true;
        } else {
            // Both ids must match, because a publication id alone does not identify the download.
            return downloadingPublication.getPublicationId() == publicationId &&
                    downloadingPublication.getContentPackageId() == contentPackageId;
        }
    }
}
