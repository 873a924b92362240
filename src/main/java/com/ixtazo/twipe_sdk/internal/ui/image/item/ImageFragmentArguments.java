/*
 * Holds what an ImageFragment needs to locate and show one picture, and moves it through a Bundle
 * as a Parcelable. writeToParcel and CREATOR keep the same field order: the item as a
 * Serializable, then the two flags as 1 or 0, then the package id.
 */
package com.ixtazo.twipe_sdk.internal.ui.image.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtazo.twipe_sdk.old.api.model.TWContentItem;

/**
 * The picture that an ImageFragment shows and where its file is: at the item's own path (night
 * edition and PDF items), or else in the unzipped folder of the content package.
 */
public final class ImageFragmentArguments implements Parcelable {

    private final TWContentItem contentItem;
    private final boolean fromNightEdition;
    private final boolean fromPdf;
    private final int contentPackageId;

    public ImageFragmentArguments(TWContentItem contentItem, boolean fromNightEdition, boolean fromPdf, int contentPackageId) {
        this.contentItem = contentItem;
        this.fromNightEdition = fromNightEdition;
        this.fromPdf = fromPdf;
        this.contentPackageId = contentPackageId;
    }

    public TWContentItem getContentItem() {
        return contentItem;
    }

    public boolean isFromNightEdition() {
        return fromNightEdition;
    }

    public boolean isFromPdf() {
        return fromPdf;
    }

    public int getContentPackageId() {
        return contentPackageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable serialises the item into the parcel, so TWContentItem must be
        // Serializable, and the reading side gets a new copy that is cast back.
        dest.writeSerializable(contentItem);
        dest.writeInt(fromNightEdition ? 1 : 0);
        dest.writeInt(fromPdf ? 1 : 0);
        dest.writeInt(contentPackageId);
    }

    public static final Creator<ImageFragmentArguments> CREATOR = new Creator<ImageFragmentArguments>() {
        @Override
        public ImageFragmentArguments createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readInt calls yield night
            // edition, PDF and package id in the order writeToParcel wrote them; any value other
            // than 1 reads as false.
            return new ImageFragmentArguments((TWContentItem) in.readSerializable(), in.readInt() == 1, in.readInt() == 1, in.readInt());
        }

        @Override
        public ImageFragmentArguments[] newArray(int size) {
            return new ImageFragmentArguments[size];
        }
    };
}
