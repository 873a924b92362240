/*
 * Carries the two ids of a publication to open, parcelled as two ints in a fixed order.
 */
package com.ixtazo.twipe_sdk.exposed.ui.root;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The publication that a ReaderRootFragment opens.
 */
public final class ReaderRootArguments implements Parcelable {

    private final int contentPackageId;
    private final int publicationId;

    public ReaderRootArguments(int contentPackageId, int publicationId) {
        this.contentPackageId = contentPackageId;
        this.publicationId = publicationId;
    }

    public int getContentPackageId() {
        return contentPackageId;
    }

    public int getPublicationId() {
        return publicationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * contentPackageId is written first and read first by CREATOR; swapping the order on either
     * side would swap the ids.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentPackageId);
        dest.writeInt(publicationId);
    }

    public static final Creator<ReaderRootArguments> CREATOR = new Creator<ReaderRootArguments>() {
        @Override
        public ReaderRootArguments createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt becomes
            // contentPackageId.
            return new ReaderRootArguments(in.readInt(), in.readInt());
        }

        @Override
        public ReaderRootArguments[] newArray(int size) {
            return new ReaderRootArguments[size];
        }
    };
}
