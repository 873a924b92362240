package com.ixtazo.twipe_sdk.internal.ui;

import android.content.Context;
import android.graphics.Typeface;

import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;

/**
 * The typeface of the reader's own texts.
 */
public final class TypefaceManager {

    private static Typeface mainSdkTypeface;

    private TypefaceManager() {
    }

    /**
     * The style's font asset, where Android can load it, else the default typeface.
     */
    public static synchronized Typeface fetchMainSdkTypeface(Context context) {
        if (mainSdkTypeface == null) {
            try {
                mainSdkTypeface = Typeface.createFromAsset(context.getAssets(),
                        ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle().getFontPath());
            } catch (RuntimeException e) {
                mainSdkTypeface = Typeface.DEFAULT;
            }
        }
        return mainSdkTypeface;
    }
}
