package com.ixtazo.twipe_sdk.exposed.constants;

/**
 * Defines the version of the SDK
 */
public final class ReplicaKitVersion {

    /**
     * Holds only constants, so the constructor is private and the class is never instantiated.
     */
    private ReplicaKitVersion() {

    }

    /**
     * Current version number of the SDK
     */
    public static final int REPLICA_KIT_VERSION_NUMBER = 10;

    /**
     * Current version of the SDK
     */
    public static final String REPLICA_KIT_VERSION_NAME = "1.5.0";
}
