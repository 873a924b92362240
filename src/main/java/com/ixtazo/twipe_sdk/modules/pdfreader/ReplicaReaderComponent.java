/*
 * Holds one lazily created shared instance whose newReader call returns a new
 * ReplicaReaderComponentFragment each time.
 */
package com.ixtazo.twipe_sdk.modules.pdfreader;

public class ReplicaReaderComponent {

    private static ReplicaReaderComponent instance;

    public static ReplicaReaderComponent getInstance() {
        if (instance == null) {
            instance = new ReplicaReaderComponent();
        }
        return instance;
    }

    private ReplicaReaderComponent() {
        // Prevent instantiation
    }

    public ReplicaReaderComponentFragment newReader() {
        return new ReplicaReaderComponentFragment();
    }
}
