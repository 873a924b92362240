package com.ixtazo.twipe_sdk.old.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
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

    /** The reader turns with the device, and shows two pages side by side, on tablets only. */
    public static boolean allowLandscapeMode(Context context) {
        return isTablet(context);
    }

    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The text of a file of the app's assets, or with fromStorage of a file at that path.
     */
    public static String loadFile(String path, boolean fromStorage, Context context) throws IOException {
        try (InputStream in = fromStorage ? new FileInputStream(path) : context.getAssets().open(path)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, read);
            }
            return text.toString("UTF-8");
        }
    }

    /** Appends the message to the SDK's log file in the app's files. */
    public static void writeLogToFile(String message, Activity activity) {
        if (activity == null) {
            return;
        }
        try (Writer out = new FileWriter(new File(activity.getFilesDir(), "twipe_log.txt"), true)) {
            out.write(message + "\n");
        } catch (IOException e) {
            Log.w(TWUtils.class.getSimpleName(), "log not written", e);
        }
    }

    public static void log(Context context, String message, Class<?> origin, String method, String[] details) {
        Log.d(origin.getSimpleName(), method + ": " + message + " " + Arrays.toString(details));
    }
}
