package com.ixtazo.twipe_sdk.old.api.manager;

import android.content.Context;

import com.ixtazo.twipe_sdk.R;

/**
 * The host app's settings for the SDK, read from its resources.
 */
public final class TWAppManager {

    private TWAppManager() {
    }

    public static String getAppId(Context context) {
        return context.getString(R.string.twp_app_id);
    }

    /** Whether a new app version starts with no downloaded content packages. */
    public static boolean deleteContentPackagesAfterUpdate(Context context) {
        return context.getResources().getBoolean(R.bool.twp_delete_content_packages_after_update);
    }

    /** Language used when the device's is none of the SDK's. */
    public static String getDefaultLanguage(Context context) {
        return context.getString(R.string.twp_default_language);
    }

    /** Whether tablets show articles with the light box template of their own. */
    public static boolean useSeparateAlbOnTablet(Context context) {
        return context.getResources().getBoolean(R.bool.twp_use_separate_alb_on_tablet);
    }
}
