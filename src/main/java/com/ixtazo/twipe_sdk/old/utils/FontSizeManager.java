package com.ixtazo.twipe_sdk.old.utils;

import android.content.Context;

import com.ixtazo.twipe_sdk.R;

/**
 * The font size of the article light box, in CSS pixels: a setting of the host app.
 */
public final class FontSizeManager {

    private FontSizeManager() {
    }

    public static int getSelectedFontSize(Context context) {
        return context.getResources().getInteger(R.integer.twp_article_font_size);
    }
}
