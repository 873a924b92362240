package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import javax.inject.Inject

/**
 * The device and the build the app runs on.
 */
class DeviceInfo @Inject constructor(private val context: Context) {

    /** Screen widths, from the smallest phones to large tablets. */
    enum class Size { XS, S, M, L, XL }

    val isTablet: Boolean
        get() = context.resources.configuration.smallestScreenWidthDp >= 600

    /** The configuration flavour of this device: "phone" or "tablet". */
    val flavour: String
        get() = if (isTablet) "tablet" else "phone"

    val appVersion: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"

    val userAgent: String
        get() = "Brivedex/$appVersion (Android ${Build.VERSION.RELEASE}; $flavour)"

    fun isReleaseBuild(): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0

    fun getScreenSize(context: Context): Size {
        val configuration: Configuration = context.resources.configuration
        val width = configuration.smallestScreenWidthDp
        return when {
            width < 340 -> Size.XS
            width < 400 -> Size.S
            width < 600 -> Size.M
            width < 720 -> Size.L
            else -> Size.XL
        }
    }
}
