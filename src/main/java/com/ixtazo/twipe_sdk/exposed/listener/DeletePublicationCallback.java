package com.ixtazo.twipe_sdk.exposed.listener;

/**
 * Outcome of ReplicaReaderKit.deletePublication, reported on the main thread.
 */
public interface DeletePublicationCallback {

    void publicationDeleted(int contentPackageId, int publicationId);

    void publicationDeleteFailed(int contentPackageId, int publicationId, Throwable error);
}
