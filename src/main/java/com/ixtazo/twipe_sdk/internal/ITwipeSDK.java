package com.ixtazo.twipe_sdk.internal;

import com.ixtazo.twipe_sdk.exposed.listener.DeleteAllPublicationsCallback;
import com.ixtazo.twipe_sdk.exposed.listener.DeletePublicationCallback;
import com.ixtazo.twipe_sdk.exposed.listener.ReplicaDownloadListener;
import com.ixtazo.twipe_sdk.exposed.model.DownloadedPublication;

import java.util.List;

/**
 * Public SDK operations. A downloaded publication is identified by a publication id plus a content
 * package id; the "main" variants take only the content package id.
 */
public interface ITwipeSDK {
    boolean deviceSupportsTwoPages();

    boolean isPublicationInForeground();

    boolean isPublicationDownloaded(int contentPackageId, int publicationId);

    boolean isMainPublicationDownloaded(int contentPackageId);

    List<DownloadedPublication> getDownloadedPublications();

    DownloadedPublication currentlyDownloadingPublication();

    void addDownloadListener(ReplicaDownloadListener listener);

    void removeDownloadListener(ReplicaDownloadListener listener);

    void downloadPublication(int contentPackageId, int publicationId);

    void downloadMainPublication(int contentPackageId);

    /**
     * Deletion returns nothing; the outcome is reported only through the callback.
     */
    void deletePublication(int contentPackageId, int publicationId, DeletePublicationCallback callback);

    void deleteAllPublications(DeleteAllPublicationsCallback callback);
}
