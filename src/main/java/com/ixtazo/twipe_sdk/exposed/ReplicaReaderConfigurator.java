/*
 * Holds the process-wide reader configuration objects (API settings, reader settings and style) in
 * one lazily created singleton. Callers fill in the API configuration and the style through the
 * setters. ReplicaReaderKit.initialize reads both and refuses to start while either is null.
 * Reader settings start from a default built by ReplicaReaderConfiguration.Builder and may be
 * replaced.
 */
package com.ixtazo.twipe_sdk.exposed;

import android.content.Context;

import com.ixtazo.twipe_sdk.exposed.config.ReplicaApiConfiguration;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderConfiguration;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderStyle;

public final class ReplicaReaderConfigurator {

    private static ReplicaReaderConfigurator sInstance;

    private ReplicaApiConfiguration replicaApiConfiguration;
    private ReplicaReaderConfiguration replicaReaderConfiguration;
    private ReplicaReaderStyle replicaReaderStyle;

    private ReplicaReaderConfigurator(Context context) {
        // This is the only field given a value at construction; the other two stay null until
        // their setters run.
        replicaReaderConfiguration = new ReplicaReaderConfiguration.Builder().build(context);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ReplicaReaderConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new ReplicaReaderConfigurator(null);
        }
        return sInstance;
    }

    public ReplicaApiConfiguration getReplicaApiConfiguration() {
        return replicaApiConfiguration;
    }

    public void setReplicaApiConfiguration(ReplicaApiConfiguration replicaApiConfiguration) {
        this.replicaApiConfiguration = replicaApiConfiguration;
    }

    public ReplicaReaderStyle getReplicaReaderStyle() {
        return replicaReaderStyle;
    }

    public void setReplicaReaderStyle(ReplicaReaderStyle replicaReaderStyle) {
        this.replicaReaderStyle = replicaReaderStyle;
    }

    public ReplicaReaderConfiguration getReplicaReaderConfiguration() {
        return replicaReaderConfiguration;
    }

    public void setReplicaReaderConfiguration(ReplicaReaderConfiguration replicaReaderConfiguration) {
        this.replicaReaderConfiguration = replicaReaderConfiguration;
    }

}
