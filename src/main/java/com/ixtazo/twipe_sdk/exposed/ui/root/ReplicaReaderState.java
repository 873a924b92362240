/*
 * Lazily created singleton holding one flag that says whether a reader publication is in the
 * foreground. ReaderRootFragment sets the flag in onResume and clears it in onPause, and
 * IReplicaReader reads it.
 */
package com.ixtazo.twipe_sdk.exposed.ui.root;

/**
 * @hide
 */
public final class ReplicaReaderState {

    private static ReplicaReaderState instance;

    private boolean publicationInForeground = false;

    private ReplicaReaderState() {
    }

    public static ReplicaReaderState getInstance() {
        if (instance == null) {
            instance = new ReplicaReaderState();
        }
        return instance;
    }

    public boolean isPublicationInForeground() {
        return publicationInForeground;
    }

    /**
     * Package-private, so code outside this package can only read the flag.
     */
    void setPublicationInForeground(boolean inForeground) {
        this.publicationInForeground = inForeground;
    }
}
