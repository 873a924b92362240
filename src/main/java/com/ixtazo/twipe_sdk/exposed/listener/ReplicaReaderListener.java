package com.ixtazo.twipe_sdk.exposed.listener;

/**
 * Viewing events for the reader. Each event identifies the publication by its content package id
 * and publication id.
 */
public interface ReplicaReaderListener {

    /**
     * If interested in the event of an article being viewed, This method will be called at the moment article was viewed
     * @param contentPackageId contentPackage id which is opened
     * @param publicationId publication id which is opened
     */
    void onArticleViewed(int contentPackageId, int publicationId);

    /**
     * If interested in the event of a page being viewed, This method will be called at the moment page was viewed
     * @param contentPackageId contentPackage id which is opened
     * @param publicationId publication id which is opened
     */
    void onPageViewed(int contentPackageId, int publicationId);

}
