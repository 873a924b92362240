/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: how a
 * document is shown. The stand-in honours the layout mode, whether the first page stays single and
 * the background colour; it always fits pages whole, turns them horizontally, opens at the page it
 * is given and neither pads nor zooms.
 */
package com.pspdfkit.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;

public final class PdfConfiguration implements Parcelable {

    private final PageLayoutMode layoutMode;
    private final boolean firstPageAlwaysSingle;
    private final int backgroundColor;

    private PdfConfiguration(PageLayoutMode layoutMode, boolean firstPageAlwaysSingle, int backgroundColor) {
        this.layoutMode = layoutMode;
        this.firstPageAlwaysSingle = firstPageAlwaysSingle;
        this.backgroundColor = backgroundColor;
    }

    public PageLayoutMode getLayoutMode() {
        return layoutMode;
    }

    public boolean isFirstPageAlwaysSingle() {
        return firstPageAlwaysSingle;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layoutMode.ordinal());
        dest.writeInt(firstPageAlwaysSingle ? 1 : 0);
        dest.writeInt(backgroundColor);
    }

    public static final Creator<PdfConfiguration> CREATOR = new Creator<PdfConfiguration>() {
        @Override
        public PdfConfiguration createFromParcel(Parcel in) {
            return new PdfConfiguration(PageLayoutMode.values()[in.readInt()], in.readInt() == 1, in.readInt());
        }

        @Override
        public PdfConfiguration[] newArray(int size) {
            return new PdfConfiguration[size];
        }
    };

    public static final class Builder {
        /**
         * Starts at SINGLE; the SDK's builder defaults to its AUTO mode, which picks the layout
         * from the screen's orientation, and this stub has no such mode.
         */
        private PageLayoutMode layoutMode = PageLayoutMode.SINGLE;
        private boolean firstPageAlwaysSingle = true;
        private int backgroundColor = 0xFFFFFFFF;

        public Builder restoreLastViewedPage(boolean restore) {
            return this;
        }

        public Builder scrollDirection(PageScrollDirection direction) {
            return this;
        }

        public Builder firstPageAlwaysSingle(boolean single) {
            this.firstPageAlwaysSingle = single;
            return this;
        }

        public Builder pagePadding(int padding) {
            return this;
        }

        public Builder maxZoomScale(float scale) {
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder layoutMode(PageLayoutMode mode) {
            this.layoutMode = mode;
            return this;
        }

        public Builder fitMode(PageFitMode mode) {
            return this;
        }

        public PdfConfiguration build() {
            return new PdfConfiguration(layoutMode, firstPageAlwaysSingle, backgroundColor);
        }
    }
}
