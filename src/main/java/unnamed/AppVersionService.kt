/*
 * Compares the installed version code with the one saved in storage: isNewVersion stays true after
 * an install or upgrade until saveVersion records the current code.
 */
package unnamed

import android.content.Context
import android.os.Build

/**
 * Tells whether this launch runs a version the app has not run before.
 */
interface AppVersionService {
    fun saveVersion()
    fun isNewVersion(): Boolean
    fun getVersionCode(): Long
}

class AppVersionServiceImpl(private val context: Context, private val storage: DefaultStorageService) : AppVersionService {

    override fun getVersionCode(): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28; older systems give the int versionCode.
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    /**
     * The -1 default makes a first launch, with nothing saved, count as new.
     */
    override fun isNewVersion(): Boolean = storage.getLong(SAVED_VERSION_CODE, -1L) != getVersionCode()

    override fun saveVersion() = storage.putLong(SAVED_VERSION_CODE, getVersionCode())

    private companion object {
        const val SAVED_VERSION_CODE = "app_version_code"
    }
}
