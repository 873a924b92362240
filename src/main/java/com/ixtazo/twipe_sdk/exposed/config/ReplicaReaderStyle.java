/*
 * Describes how the reader looks: the asset paths of the article stylesheet template and of the
 * font, the newspaper page size and a main color. The nested Builder starts with default paths and
 * a black main color, and build() requires both width and height before it creates the immutable
 * style. In this document the main color is used by ReaderRootFragment to tint its download
 * progress bar.
 */
package com.ixtazo.twipe_sdk.exposed.config;

import android.graphics.Color;

import java.util.Objects;

public final class ReplicaReaderStyle {

    private final String articleTemplatePath;
    private final String fontPath;
    private final int mainColor;
    /**
     * Package-private, unlike the other fields, so classes in this package can read the size
     * without the getters.
     */
    final int newspaperWidth;
    final int newspaperHeight;


    private ReplicaReaderStyle(String articleTemplatePath,
                               String fontPath,
                               int newspaperWidth,
                               int newspaperHeight,
                               int mainColor) {
        this.articleTemplatePath = articleTemplatePath;
        this.fontPath = fontPath;
        this.newspaperWidth = newspaperWidth;
        this.newspaperHeight = newspaperHeight;
        this.mainColor = mainColor;
    }

    public String getArticleTemplatePath() {
        return articleTemplatePath;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getNewspaperWidth() {
        return newspaperWidth;
    }

    public int getNewspaperHeight() {
        return newspaperHeight;
    }

    public int getMainColor() {
        return mainColor;
    }


    public static final class Builder {
        private String articleTemplatePath;
        private String fontPath;
        /**
         * Boxed so that null can mean "not set"; build() refuses null, so the size has no default.
         */
        private Integer newspaperWidth;
        private Integer newspaperHeight;
        /**
         * Primitive, because the constructor gives it Color.BLACK and so it always has a value.
         */
        private int mainColor;

        /**
         * Sets the defaults that the setters may override; width and height stay null until their
         * setters are called.
         */
        public Builder() {
            this.articleTemplatePath = "article/article_template.css";
            this.fontPath = "fonts/OpenSans-Regular.woff2";

            mainColor = Color.BLACK;
        }

        public Builder articleTemplatePath(String articleTemplatePath) {
            this.articleTemplatePath = articleTemplatePath;
            return this;
        }

        public Builder fontPath(String fontPath) {
            this.fontPath = fontPath;
            return this;
        }

        public Builder newspaperWidth(int width) {
            newspaperWidth = width;
            return this;
        }

        public Builder newspaperHeight(int height) {
            newspaperHeight = height;
            return this;
        }

        public Builder mainColor(int mainColor) {
            this.mainColor = mainColor;
            return this;
        }

        /**
         * Throws NullPointerException with the given message when newspaperWidth or
         * newspaperHeight was never set, checking width first. The Integer values are then unboxed
         * into the style's int fields.
         */
        public ReplicaReaderStyle build() {
            Objects.requireNonNull(newspaperWidth, "Cannot build TwipeReplicaReaderStyle object: " +
                    "the property newspaperWidth cannot be null. Set this property with " +
                    "Builder.newspaperWidth()");
            Objects.requireNonNull(newspaperHeight, "Cannot build TwipeReplicaReaderStyle object: " +
                    "the property newspaperHeight cannot be null. Set this property with " +
                    "Builder.newspaperHeight()");

            return new ReplicaReaderStyle(articleTemplatePath, fontPath, newspaperWidth, newspaperHeight, mainColor);
        }
    }
}
