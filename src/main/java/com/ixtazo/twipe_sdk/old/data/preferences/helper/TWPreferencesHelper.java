package com.ixtazo.twipe_sdk.old.data.preferences.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderConfiguration;
import com.ixtazo.twipe_sdk.exposed.constants.PageDisplayMode;

/**
 * The SDK's stored settings (user and session ids of the download session, first start, reader
 * version, archive days, page display mode).
 */
public final class TWPreferencesHelper {

    private static final String PREFS_NAME = "twipe_prefs";
    private static final String KEY_ARCHIVE_DAYS = "pref_archive";
    private static final String KEY_PAGE_DISPLAY_MODE = "UD_PAGE_DISPLAY_MODE";
    private static final String KEY_FIRST_START = "UD_FIRST_START";
    private static final String KEY_PREFERRED_READER = "UD_PREFERED_READER";

    private TWPreferencesHelper() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Integer getValidArchiveDays(Context context) {
        return preferences(context).getInt(KEY_ARCHIVE_DAYS, ReplicaReaderConfiguration.MAX_ARCHIVE_DAYS);
    }

    public static void saveValidArchiveDays(Context context, Integer days) {
        saveIntValue(context, days, KEY_ARCHIVE_DAYS);
    }

    public static PageDisplayMode getPageDisplayMode(Context context) {
        return PageDisplayMode.valueOf(preferences(context).getString(KEY_PAGE_DISPLAY_MODE, PageDisplayMode.SINGLE_PAGE.name()));
    }

    public static void savePageDisplayMode(Context context, PageDisplayMode mode) {
        preferences(context).edit().putString(KEY_PAGE_DISPLAY_MODE, mode.name()).apply();
    }

    /**
     * The token that the content of this app's region is downloaded with: the configured region
     * token, so it needs no Context.
     */
    public static String getDownloadToken() {
        return ReplicaReaderConfigurator.getInstance().getReplicaApiConfiguration().getRegionToken();
    }

    /** Returns 0 for a key never saved. */
    public static int getIntvalue(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void saveIntValue(Context context, int value, String key) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static boolean isFirstStart(Context context) {
        return preferences(context).getBoolean(KEY_FIRST_START, true);
    }

    public static void saveFirstStartValue(Context context, boolean firstStart) {
        preferences(context).edit().putBoolean(KEY_FIRST_START, firstStart).apply();
    }

    /** Returns -99999 while no reader version was saved. */
    public static int getPreferredReaderVersionWithoutDefault(Context context) {
        return preferences(context).getInt(KEY_PREFERRED_READER, -99999);
    }
}
