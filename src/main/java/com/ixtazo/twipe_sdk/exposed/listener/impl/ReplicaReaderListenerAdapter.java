/*
 * Gives empty bodies for both reader callbacks, so a subclass overrides only the ones it needs.
 */
package com.ixtazo.twipe_sdk.exposed.listener.impl;

import com.ixtazo.twipe_sdk.exposed.listener.ReplicaReaderListener;

public abstract class ReplicaReaderListenerAdapter implements ReplicaReaderListener {
    @Override
    public void onArticleViewed(int contentPackageId, int publicationId) {

    }

    @Override
    public void onPageViewed(int contentPackageId, int publicationId) {

    }
}
