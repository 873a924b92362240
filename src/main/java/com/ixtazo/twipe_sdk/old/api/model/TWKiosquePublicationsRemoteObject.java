package com.ixtazo.twipe_sdk.old.api.model;

import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;

import java.util.List;

/**
 * The content packages of the kiosk, as the ContentPackageList API lists them.
 */
public class TWKiosquePublicationsRemoteObject {

    private final List<ContentPackage> contentPackages;

    public TWKiosquePublicationsRemoteObject(List<ContentPackage> contentPackages) {
        this.contentPackages = contentPackages;
    }

    public List<ContentPackage> getContentPackages() {
        return contentPackages;
    }
}
