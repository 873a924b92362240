/*
 * Passes the tapped article, its publication and its page to the light box through a Bundle as a
 * Parcelable. All three values are ints, written and read in the order contentId, publicationId,
 * pageId. The publication id travels in the parcel but has no getter.
 */
package com.ixtazo.twipe_sdk.internal.ui.lightbox.root;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The article that the light box opens at, with its publication and page.
 */
public final class ArticleLightBoxFragmentArguments implements Parcelable {

    private final int contentId;
    private final int publicationId;
    /**
     * The light box widens this id to a long when it looks up the page and its articles.
     */
    private final int pageId;

    public ArticleLightBoxFragmentArguments(int contentId, int publicationId, int pageId) {
        this.contentId = contentId;
        this.publicationId = publicationId;
        this.pageId = pageId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getPageId() {
        return pageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentId);
        dest.writeInt(publicationId);
        dest.writeInt(pageId);
    }

    public static final Creator<ArticleLightBoxFragmentArguments> CREATOR = new Creator<ArticleLightBoxFragmentArguments>() {
        @Override
        public ArticleLightBoxFragmentArguments createFromParcel(Parcel in) {
            return new ArticleLightBoxFragmentArguments(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public ArticleLightBoxFragmentArguments[] newArray(int size) {
            return new ArticleLightBoxFragmentArguments[size];
        }
    };
}
