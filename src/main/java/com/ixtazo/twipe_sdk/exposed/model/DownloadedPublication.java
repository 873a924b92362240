package com.ixtazo.twipe_sdk.exposed.model;

import java.util.Date;

/**
 * A publication as the SDK's callers see it: its content package id and publication id, and for a
 * downloaded one its date, thumbnail URL and the token its download was authorised with.
 */
public class DownloadedPublication {

    private final int contentPackageId;
    private final int publicationId;
    private Date publicationDate;
    private String thumbnailUrl;
    private String downloadToken;

    public DownloadedPublication(int contentPackageId, int publicationId) {
        this.contentPackageId = contentPackageId;
        this.publicationId = publicationId;
    }

    public DownloadedPublication(int contentPackageId, int publicationId, Date publicationDate,
                                 String thumbnailUrl, String downloadToken) {
        this(contentPackageId, publicationId);
        this.publicationDate = publicationDate;
        this.thumbnailUrl = thumbnailUrl;
        this.downloadToken = downloadToken;
    }

    public int getContentPackageId() {
        return contentPackageId;
    }

    public int getPublicationId() {
        return publicationId;
    }
}
