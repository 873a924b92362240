/*
 * Compares two stored integers: the minimum speed saved by speed detection and the speed of the
 * last download. It calls the registered listener when the last speed is below the minimum.
 * initialize must run before checkForDownloadSpeedLimit, which reads the preferences through the
 * stored context.
 */
package com.ixtazo.twipe_sdk.old.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper;
import com.ixtazo.twipe_sdk.old.api.helper.TWSpeedDetectionHelper;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

/**
 * Tells the reader when the last download ran slower than the minimum speed that the replica API
 * gives (speed detection), so that it can warn the reader.
 */
public final class ReplicaLightController {

    public interface OnDownloadSpeedExceededListener {
        void onDownloadSpeedExceeded();
    }

    private static ReplicaLightController sInstance;

    private Context context;
    private OnDownloadSpeedExceededListener listener;

    /**
     * Created lazily on first use; initialize and the listener are set separately on the same
     * instance.
     */
    public static synchronized ReplicaLightController getInstance() {
        if (sInstance == null) {
            sInstance = new ReplicaLightController();
        }
        return sInstance;
    }

    /**
     * Stores the application context only, so no Activity is held by the static instance.
     */
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnDownloadSpeedExceededListener(OnDownloadSpeedExceededListener listener) {
        this.listener = listener;
    }

    public void checkForDownloadSpeedLimit(Activity activity) {
        // Both values read 0 when never saved, and a 0 on either side skips the warning.
        int minimum = TWPreferencesHelper.getIntvalue(context, TWSpeedDetectionHelper.KEY_MINIMUM_SPEED);
        int last = TWPreferencesHelper.getIntvalue(context, TWDownloadHelper.KEY_DOWNLOAD_SPEED);
        // For example, a minimum of 500 and a last speed of 300 calls the listener. With 600, or
        // with either value unsaved, nothing happens.
        if (listener != null && minimum > 0 && last > 0 && last < minimum) {
            listener.onDownloadSpeedExceeded();
        }
    }

    public void handleDownloadSpeedLimitEvent(Activity activity) {
        // Shows the slow-download warning as a long toast.
        Toast.makeText(activity, R.string.twp_slow_download, Toast.LENGTH_LONG).show();
    }
}
