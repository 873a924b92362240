/*
 * Fires an asynchronous SpeedDetection request and stores its MinimumSpeed as an integer
 * preference. This sits beside the speed TWDownloadHelper measures in bytes per millisecond, which
 * is 1 kB/s per unit.
 */
package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;

import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.old.api.RecurrentAndroidQuery;
import com.ixtazo.twipe_sdk.old.api.TWApiClient;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

/**
 * Fetches the speed detection setting of the replica API (the minimum download speed, in kB/s)
 * and stores it; a failed fetch keeps the stored value.
 */
public class TWSpeedDetectionHelper {

    public static final String KEY_MINIMUM_SPEED = "UD_MINIMUM_DOWNLOAD_SPEED";

    private final Context context;

    /**
     * Not a singleton: each instance sends its own request.
     */
    public TWSpeedDetectionHelper(Context context) {
        this.context = context;
    }

    public void getSpeedDetection() {
        new TWApiClient(context).executeAsync(TWApiClient.url("SpeedDetection.xhtml"), XmlDom.class,
                new RecurrentAndroidQuery.RecurrentQueryListener<XmlDom>() {
                    @Override
                    public void onQuerySuccess(XmlDom response) {
                        String minimum = response.text("MinimumSpeed");
                        // A missing or empty MinimumSpeed leaves the stored value untouched, just
                        // as a failed request does.
                        if (minimum != null && minimum.length() > 0) {
                            TWPreferencesHelper.saveIntValue(context, Integer.parseInt(minimum), KEY_MINIMUM_SPEED);
                        }
                    }

                    @Override
                    public void onQueryFailure() {
                    }
                });
    }
}
