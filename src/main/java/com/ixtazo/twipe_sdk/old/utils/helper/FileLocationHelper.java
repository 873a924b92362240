package com.ixtazo.twipe_sdk.old.utils.helper;

import android.content.Context;

/**
 * Storage checks for downloads.
 */
public final class FileLocationHelper {

    /** Free space that a download needs. */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    private FileLocationHelper() {
    }

    public static boolean freeMemoryAvailable(Context context) {
        return context.getFilesDir().getUsableSpace() >= MIN_FREE_BYTES;
    }
}
