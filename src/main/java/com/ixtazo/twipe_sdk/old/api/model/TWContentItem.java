/*
 * A serializable value object, so it can travel in an Intent or a Bundle. Only the id is fixed at
 * construction; every other field is filled in through setters and stays null or false until set.
 */
package com.ixtazo.twipe_sdk.old.api.model;

import java.io.Serializable;

/**
 * An item (an image, mostly) handed to the image viewer: a local file or an online picture, with
 * its caption as HTML.
 */
public class TWContentItem implements Serializable {

    private final long contentItemId;
    private String contentType;
    private String contentItemPath;
    private String contentItemUrl;
    private String htmlText;
    /**
     * True for an online picture, whose address is contentItemUrl; otherwise the item is the local
     * file at contentItemPath.
     */
    private boolean onlineImage;

    public TWContentItem(long contentItemId) {
        this.contentItemId = contentItemId;
    }

    public long getContentItemId() {
        return contentItemId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentItemPath() {
        return contentItemPath;
    }

    public void setContentItemPath(String contentItemPath) {
        this.contentItemPath = contentItemPath;
    }

    /** The item's file: its path. */
    public String getFileName() {
        // Returns the same field as getContentItemPath.
        return contentItemPath;
    }

    public String getContentItemUrl() {
        return contentItemUrl;
    }

    public void setContentItemUrl(String contentItemUrl) {
        this.contentItemUrl = contentItemUrl;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    public boolean isOnlineImage() {
        return onlineImage;
    }

    public void setOnlineImage(boolean onlineImage) {
        this.onlineImage = onlineImage;
    }
}
