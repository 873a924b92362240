package com.ixtazo.twipe_sdk.old.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Arrays;

/**
 * Device checks and logging of the SDK.
 */
public final class TWUtils {

    private TWUtils() {
    }

    /** A tablet has a smallest width of at least 600 dp. */
    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static void log(Context context, String message, Class<?> origin, String method, String[] details) {
        Log.d(origin.getSimpleName(), method + ": " + message + " " + Arrays.toString(details));
    }
}
