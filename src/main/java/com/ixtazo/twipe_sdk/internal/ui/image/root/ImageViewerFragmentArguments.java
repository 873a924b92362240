/*
 * Carries the viewer's picture list, the two source flags and the opening index across a Bundle.
 * Only four of the six constructor arguments are kept. The parcel holds the list as a
 * Serializable, followed by fromPdf, fromNightEdition and selectedIndex, and CREATOR reads them
 * back in that same order.
 */
package com.ixtazo.twipe_sdk.internal.ui.image.root;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtazo.twipe_sdk.old.api.model.TWContentItem;

import java.util.ArrayList;

/**
 * The pictures that the image viewer pages through and the one it opens at. Their files are found
 * as ImageFragmentArguments tells, from the two flags.
 */
public final class ImageViewerFragmentArguments implements Parcelable {

    /**
     * Serialised as a whole into the parcel, so after a round trip the list and its TWContentItem
     * elements are new objects.
     */
    private final ArrayList<TWContentItem> contentItems;
    private final boolean fromPdf;
    private final boolean fromNightEdition;
    /**
     * Position in contentItems at which the viewer opens; the viewer passes it to
     * ViewPager.setCurrentItem, which clamps an index beyond either end of the list.
     */
    private final int selectedIndex;

    /**
     * @param position      not read by the viewer
     * @param fromSupplement not read by the viewer
     */
    public ImageViewerFragmentArguments(ArrayList<TWContentItem> contentItems, int position, boolean fromPdf,
                                        boolean fromNightEdition, boolean fromSupplement, int selectedIndex) {
        this.contentItems = contentItems;
        this.fromPdf = fromPdf;
        this.fromNightEdition = fromNightEdition;
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<TWContentItem> getContentItems() {
        return contentItems;
    }

    public boolean isFromPdf() {
        return fromPdf;
    }

    public boolean isFromNightEdition() {
        return fromNightEdition;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(contentItems);
        dest.writeInt(fromPdf ? 1 : 0);
        dest.writeInt(fromNightEdition ? 1 : 0);
        dest.writeInt(selectedIndex);
    }

    /**
     * readSerializable returns a plain Serializable, so the cast to ArrayList<TWContentItem> below
     * is unchecked.
     */
    @SuppressWarnings("unchecked")
    public static final Creator<ImageViewerFragmentArguments> CREATOR = new Creator<ImageViewerFragmentArguments>() {
        @Override
        public ImageViewerFragmentArguments createFromParcel(Parcel in) {
            // The two values that are not kept are filled with 0 and false, because they are not
            // in the parcel. The flags are read fromPdf first, matching both the write order and
            // the constructor's parameter order.
            return new ImageViewerFragmentArguments((ArrayList<TWContentItem>) in.readSerializable(), 0, in.readInt() == 1,
                    in.readInt() == 1, false, in.readInt());
        }

        @Override
        public ImageViewerFragmentArguments[] newArray(int size) {
            return new ImageViewerFragmentArguments[size];
        }
    };
}
