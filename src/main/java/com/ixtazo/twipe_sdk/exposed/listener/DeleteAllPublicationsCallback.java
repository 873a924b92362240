package com.ixtazo.twipe_sdk.exposed.listener;

/**
 * Outcome of ReplicaReaderKit.deleteAllPublications, reported on the main thread.
 */
public interface DeleteAllPublicationsCallback {

    void allPublicationsDeleted();

    void allPublicationsDeleteFailed(Throwable error);
}
