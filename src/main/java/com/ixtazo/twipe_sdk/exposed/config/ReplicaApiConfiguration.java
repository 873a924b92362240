/*
 * Holds the settings needed to reach the API: a URL, an access token, a region token, a
 * subscription type and how many content packages to fetch at a time. Instances can only come from
 * the nested Builder, because the constructor is private. The builder collects values through
 * chained setters, and build() checks them before it creates the immutable object. The getters
 * return exactly what build() passed in.
 */
package com.ixtazo.twipe_sdk.exposed.config;

import android.util.Log;

import java.util.Objects;

/**
 * Configuration for the connection with the Twipe API
 */
public final class ReplicaApiConfiguration {

    /**
     * Tag for the verbose log that build() writes when it falls back to the default fetch count.
     */
    private static final String TAG = "ReplicaApiConfiguration";

    /**
     * Default number of content packages to fetch at a time on the content screen
     */
    public static final int DEFAULT_NUMBER_CONTENT_PACKAGES_TO_FETCH = 5 * 6;

    private final String apiUrl;
    private final String accessToken;
    private final String regionToken;
    private final String subscriptionType;
    /**
     * Never zero once built, because build() replaces zero with
     * DEFAULT_NUMBER_CONTENT_PACKAGES_TO_FETCH; any other value is kept as given.
     */
    private final int numberOfContentPackagesToFetch;

    /**
     * Private so that every instance passes through Builder.build() and its null checks.
     */
    private ReplicaApiConfiguration(String apiUrl,
                            String accessToken,
                            String regionToken,
                            String subscriptionType,
                            int numberOfContentPackagesToFetch) {

        this.apiUrl = apiUrl;
        this.accessToken = accessToken;
        this.regionToken = regionToken;
        this.subscriptionType = subscriptionType;
        this.numberOfContentPackagesToFetch = numberOfContentPackagesToFetch;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRegionToken() {
        return regionToken;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public int getNumberOfContentPackagesToFetch() {
        return numberOfContentPackagesToFetch;
    }

    public static final class Builder {

        private String apiUrl;
        private String accessToken;
        private String regionToken;
        private String subscriptionType;
        /**
         * Starts at the int default of zero, which build() reads as "not set".
         */
        private int numberOfContentPackagesToFetch;

        public Builder apiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder regionToken(String regionToken) {
            this.regionToken = regionToken;
            return this;
        }

        public Builder subscriptionType(String subscriptionType) {
            this.subscriptionType = subscriptionType;
            return this;
        }

        public Builder numberOfContentPackagesToFetch(int numberOfContentPackagesToFetch) {
            this.numberOfContentPackagesToFetch = numberOfContentPackagesToFetch;
            return this;
        }

        /**
         * Each of the four strings must be non-null. They are checked in the order apiUrl,
         * accessToken, regionToken, subscriptionType, and Objects.requireNonNull throws a
         * NullPointerException with the matching message at the first null one.
         */
        public ReplicaApiConfiguration build() {

            Objects.requireNonNull(apiUrl, "Invalid TwipeApiConfiguration: apiUrl must not be null");
            Objects.requireNonNull(accessToken, "Invalid TwipeApiConfiguration: accessToken must not be null");
            Objects.requireNonNull(regionToken, "Invalid TwipeApiConfiguration: regionToken must not be null");
            Objects.requireNonNull(subscriptionType, "Invalid TwipeApiConfiguration: subscriptionType must not be null");

            // Zero means the setter was never called or was given zero. For example, a builder
            // with only the four strings set yields a fetch count of
            // DEFAULT_NUMBER_CONTENT_PACKAGES_TO_FETCH. The default is written back into the
            // builder field, so a second build() on the same builder keeps it and does not log
            // again.
            if (numberOfContentPackagesToFetch == 0) {
                Log.v(TAG, String.format("numberOfContentPackages was not set. Using default value of %s", DEFAULT_NUMBER_CONTENT_PACKAGES_TO_FETCH));
                numberOfContentPackagesToFetch = DEFAULT_NUMBER_CONTENT_PACKAGES_TO_FETCH;
            }

            return new ReplicaApiConfiguration(apiUrl, accessToken, regionToken, subscriptionType, numberOfContentPackagesToFetch);
        }
    }
}
