/*
 * Carries a web address and an optional title to the web view through a Bundle. Both strings are
 * written in the order url, title. writeString and readString carry a null title back as null, so
 * a missing title survives the round trip.
 */
package com.ixtazo.twipe_sdk.internal.ui.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page that an ArticleWebViewFragment shows, with an optional title.
 */
public final class ArticleWebViewArguments implements Parcelable {

    private final String url;
    private final String title;

    public ArticleWebViewArguments(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
    }

    public static final Creator<ArticleWebViewArguments> CREATOR = new Creator<ArticleWebViewArguments>() {
        @Override
        public ArticleWebViewArguments createFromParcel(Parcel in) {
            return new ArticleWebViewArguments(in.readString(), in.readString());
        }

        @Override
        public ArticleWebViewArguments[] newArray(int size) {
            return new ArticleWebViewArguments[size];
        }
    };
}
