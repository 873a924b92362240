/*
 * Holds the process-wide SDK state, created once by initialize and fetched through getInstance,
 * which throws until then. Construction runs init synchronously: it sets up the reader, analytics
 * and light helpers, applies the app language, opens the SQLite database and its DAO session, and
 * may purge downloaded content packages when the version check asks for it. It then writes the
 * reader and first-start preferences and starts the speed-detection and authentication-provider
 * requests. After that the instance carries shared mutable state: the downloading flag and package
 * id, a lazily cached screen size, and a background flag set from a Timer thread.
 */
package com.ixtazo.twipe_sdk.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.util.AQUtility;
import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.exposed.listener.DeleteAllPublicationsCallback;
import com.ixtazo.twipe_sdk.internal.local.remover.AllContentPackagePublicationsPurger;
import com.ixtazo.twipe_sdk.old.api.helper.TWAuthenticationProviderHelper;
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper;
import com.ixtazo.twipe_sdk.old.api.helper.TWSpeedDetectionHelper;
import com.ixtazo.twipe_sdk.old.api.manager.TWAppManager;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.DaoMaster;
import com.ixtazo.twipe_sdk.old.data.database.dao.base.DaoSession;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;
import com.ixtazo.twipe_sdk.old.data.reader.ReaderDataManager;
import com.ixtazo.twipe_sdk.old.utils.ReaderAnalytics;
import com.ixtazo.twipe_sdk.old.utils.ReplicaLightController;
import com.ixtazo.twipe_sdk.old.utils.TWUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TwipeSDKInternal {
    private static final String TAG = TwipeSDKInternal.class.getSimpleName();

    /**
     * Delay after startActivityTransitionTimer before wasInBackground turns true; a new call to
     * the timer within these 2000 ms cancels the pending one.
     */
    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    /**
     * File in the app's internal files directory holding a serialized HashMap from version name to
     * the delete flag recorded for that version.
     */
    private static final String UPDATE_INFO_FILE = "update_info_file";

    /**
     * Context given to initialize; every preference, resource, database and display lookup in this
     * class goes through it.
     */
    private Context applicationContext;

    /**
     * Session built in init over the writable database below and handed out unchanged by
     * getDaoSession.
     */
    private DaoSession daoSession;
    private SQLiteDatabase database;

    /**
     * Set once by initialize and never cleared, so a second initialize always throws.
     */
    private static TwipeSDKInternal sInstance;

    private Timer activityTransitionTimer;
    private TimerTask activityTransitionTimerTask;
    /**
     * Volatile because the Timer thread writes it while other threads read it through
     * wasInBackground.
     */
    private volatile boolean wasInBackground;

    private boolean openInIsolatedReader = false;

    /**
     * Runs all of init on the calling thread, so initialize returns only after the database is
     * open and the preferences are written.
     */
    private TwipeSDKInternal(@NonNull Context context) {
        this.applicationContext = context;
        init();
    }

    /**
     * Synchronized with getInstance so that concurrent callers cannot create two instances; a
     * second call throws even when it passes a different context.
     */
    public static synchronized void initialize(@NonNull Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("TwipeSDK already initialized");
        }
        sInstance = new TwipeSDKInternal(context);
    }

    @NonNull
    public static synchronized TwipeSDKInternal getInstance() {
        final TwipeSDKInternal instance = sInstance;
        if (instance != null) {
            return instance;
        } else {
            throw new IllegalStateException("TwipeSDK is not initialized. Call TwipeSDK.initialize() first");
        }
    }

    /**
     * isFirstStart is read again in the reader-mode check before saveFirstStartValue stores false,
     * so moving that save earlier would stop phones from ever seeing a first start.
     */
    private void init() {
        AQUtility.setDebug(false);
        ReaderDataManager.initialize(applicationContext);
        ReaderAnalytics.initialize(applicationContext);
        ReplicaLightController.getInstance().initialize(applicationContext);
        // Network timeout for the callback library, in milliseconds.
        AbstractAjaxCallback.setTimeout(30000); // 30s

        updateLanguage();

        // The database name comes from a string resource, and the same writable database backs
        // every DAO in the session.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(applicationContext, applicationContext.getString(R.string.database_name), null);
        database = helper.getWritableDatabase();

        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

        downloading = false;
        TWPreferencesHelper.isFirstStart(applicationContext);

        // Record the running app version in the update info file; a new version so configured
        // starts with no downloaded content packages.
        if (shouldDeleteContentPackagesAfterUpdate()) {
            // Both callbacks are empty, so init goes on the same way whether the purge succeeds or
            // fails.
            new AllContentPackagePublicationsPurger(applicationContext).deleteAllContentPackagePublications(new DeleteAllPublicationsCallback() {
                @Override
                public void allPublicationsDeleted() {
                }

                @Override
                public void allPublicationsDeleteFailed(Throwable error) {
                }
            });
        }

        // On phones the PDF mode is saved only when the helper returns -99999 or on the first
        // start; on tablets it is saved on every start, replacing any stored choice.
        if (!TWUtils.isTablet(applicationContext)) {
            if (TWPreferencesHelper.getPreferredReaderVersionWithoutDefault(applicationContext) == -99999 || TWPreferencesHelper.isFirstStart(applicationContext)) {
                TWPreferencesHelper.saveIntValue(applicationContext, TWDownloadHelper.DownloadMode.DownloadModePDF.ordinal(), "UD_PREFERED_READER");
            }
        } else {
            TWPreferencesHelper.saveIntValue(applicationContext, TWDownloadHelper.DownloadMode.DownloadModePDF.ordinal(), "UD_PREFERED_READER");
            if (!TWUtils.isTablet(applicationContext)) {
                TWPreferencesHelper.saveIntValue(applicationContext, TWDownloadHelper.DownloadMode.DownloadModePDF.ordinal(), "UD_PREFERED_READER");
            }
        }

        // Mark the first start as done
        TWPreferencesHelper.saveFirstStartValue(applicationContext, false);

        // The archive preference is written on every start, but only for the app id shown.
        if (TWAppManager.getAppId(applicationContext).equals("wanifra")) {
            TWPreferencesHelper.saveIntValue(applicationContext, 1000, "pref_archive");
        }

        // Speed detection and the authentication-provider fetch run last, after language, database
        // and preferences are set.
        updateSpeedDetection();

        // Fetch the authentication providers
        TWAuthenticationProviderHelper.getInstance(applicationContext).getAuthenticationProviders();
    }

    /**
     * Look at the update_info_file: if we can't find the version that is running you should delete all downloaded content packages
     * @return The configured value when the running version is new; false when the version was already recorded or on a failure
     */
    protected boolean shouldDeleteContentPackagesAfterUpdate() {
        // Read before the file check, so that the configured flag is what gets stored for a
        // version seen for the first time.
        boolean deleteContentPackagesAfterUpdate = TWAppManager.deleteContentPackagesAfterUpdate(applicationContext);

        // Create file if it does not exist
        final File infoFile = new File(applicationContext.getFilesDir() + "/" + UPDATE_INFO_FILE);
        // An empty file is created on the first run; if that fails the method returns false, so no
        // purge happens.
        if (!infoFile.exists()) {
            try {
                infoFile.createNewFile();
            } catch (IOException e) {
                Log.w(TAG, "update info file creation error: " + e.getMessage());
                return false;
            }
        }

        // For an empty file (EOF reached), we start with an empty HashMap
        HashMap<String, Boolean> appVersionsMap = null;
        try {
            // On an empty file the ObjectInputStream constructor hits end of stream, the
            // EOFException is caught, and the map stays null and is replaced below.
            try (FileInputStream file = new FileInputStream(infoFile); ObjectInputStream in = new ObjectInputStream(file)) {
                appVersionsMap = (HashMap<String, Boolean>) in.readObject();
            } catch (EOFException e) {
                Log.w(TAG, "EOF reached: " + e.getMessage());
            }
            if (appVersionsMap == null) {
                appVersionsMap = new HashMap<>();
            }

            // A NameNotFoundException here is caught below and yields false.
            String appVersion = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;

            // When this version has already been added to the HashMap, we do not want to check the deleteContentPackagesAfterUpdate value
            if (appVersionsMap.containsKey(appVersion)) {
                return false;
            }

            appVersionsMap.put(appVersion, deleteContentPackagesAfterUpdate);

            // We override the current update_info_file file with the updated HashMap
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(infoFile, false));
            out.writeObject(appVersionsMap);
            out.flush();
            out.close();

            return deleteContentPackagesAfterUpdate;
        } catch (IOException e) {
            Log.w(TAG, "update info file opening error: " + e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "update info file opening error: " + e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getting app version error: " + e.getMessage());
        }

        return false;
    }

    private void updateSpeedDetection() {
        // A new helper is built on each call, and nothing from it is kept here.
        new TWSpeedDetectionHelper(applicationContext).getSpeedDetection();
    }

    //------------------------------------------------------------------------------------------------
    // Language
    //------------------------------------------------------------------------------------------------

    public Context updateLanguage() {

        // When the device language is in this list nothing changes and null is returned;
        // otherwise, for example with "pt", the app's default language is applied. init discards
        // the returned context.
        String[] validLanguages = {"nl", "de", "en", "fr", "es", "it"};

        String iso = applicationContext.getResources().getConfiguration().locale.getLanguage();
        if (!Arrays.asList(validLanguages).contains(iso)) {
            String lang = TWAppManager.getDefaultLanguage(applicationContext);
            // API level 24 is Android N, the first level where createConfigurationContext is used
            // here.
            if (Build.VERSION.SDK_INT >= 24) {
                return updateResources(applicationContext, lang);
            }

            return updateResourcesLegacy(applicationContext, lang);
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default locale for the whole process, not only for this
        // context.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        // Resources in the new language are reached through the returned context.
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // The legacy path updates the application context's own resources in place and returns
        // that same context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    public void setOpenInIsolatedReader(boolean openInIsolatedReader) {
        this.openInIsolatedReader = openInIsolatedReader;
    }

    /*
     * Device resolution
     */
    private int width;
    private int height;

    /**
     * Fills both fields together, so a call from either getter caches width and height at once.
     */
    private void initResolution() {
        WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    public int getDeviceWidth() {
        // Zero marks "not read yet"; once read, the size stays as it was on the first call.
        if (width == 0) {
            initResolution();
        }
        return width;
    }

    public int getDeviceHeight() {
        if (height == 0) {
            initResolution();
        }
        return height;
    }

    /*
     * Downloading
     */
    private boolean downloading = false;

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        // Each change is logged twice: at error level to logcat and through TWUtils.log.
        Log.e(TAG, "APP DOWNLOADING " + downloading);
        this.downloading = downloading;
        TWUtils.log(applicationContext, "Set downloading parameter", TwipeSDKInternal.class, "setDownloading", new String[]{"Downloading: " + Boolean.toString(downloading)});
    }

    /**
     * Holds 0 until setContentPackageIdDownloading is called.
     */
    private int contentPackageIdDownloading;

    public int getContentPackageIdDownloading() {
        return contentPackageIdDownloading;
    }

    public void setContentPackageIdDownloading(int contentPackageIdDownloading) {
        this.contentPackageIdDownloading = contentPackageIdDownloading;
    }

    /**
     * wasInBackground becomes true 2000 ms after this call, set on the Timer's own thread. This
     * class never sets the flag back to false, and each call starts a new Timer in place of the
     * previous one, which it cancels.
     */
    public void startActivityTransitionTimer() {
        Log.i(TAG, "startActivityTransitionTimer");
        // Cancelling the old Timer drops its pending task and ends its thread, so only the latest
        // schedule can set the flag.
        if (activityTransitionTimer != null) {
            activityTransitionTimer.cancel();
        }
        activityTransitionTimer = new Timer();
        activityTransitionTimerTask = new TimerTask() {
            public void run() {
                wasInBackground = true;
            }
        };

        activityTransitionTimer.schedule(activityTransitionTimerTask, MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public boolean wasInBackground() {
        return wasInBackground;
    }
}
