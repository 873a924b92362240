/*
 * Gives empty bodies for all three download callbacks, so a subclass overrides only the events it
 * cares about. Because it is abstract, it is always used through a subclass.
 */
package com.ixtazo.twipe_sdk.exposed.listener.impl;

import com.ixtazo.twipe_sdk.exposed.listener.ReplicaDownloadListener;
import com.ixtazo.twipe_sdk.exposed.model.ReplicaReaderException;

public abstract class ReplicaDownloadListenerAdapter implements ReplicaDownloadListener {

    @Override
    public void onPublicationDownloadProgressChanged(int contentPackageId, int publicationId, float progress) {

    }

    @Override
    public void onPublicationDownloaded(int contentPackageId, int publicationId) {

    }

    @Override
    public void onPublicationDownloadFailed(int contentPackageId, int publicationId, ReplicaReaderException exception) {

    }
}
