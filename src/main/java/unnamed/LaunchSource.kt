package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity

/**
 * How the app was brought to the foreground.
 */
sealed class AppLaunchSource

/** A push notification with no link. */
object PushSource : AppLaunchSource()

/** A push notification that links into the app. */
data class PushSourceWithUri(val uri: Uri) : AppLaunchSource()

/** A link in the app's own scheme. */
data class DeeplinkSource(val uri: Uri) : AppLaunchSource()

/** A web link that the configuration's universal links name. */
data class UniversalLinkSource(val uri: Uri) : AppLaunchSource()

object LaunchSourceConstants {
    /** The app opened by the user, or navigating by itself. */
    object InternalNavigation : AppLaunchSource()

    /** The extra that the push service adds to the intent of a notification it shows. */
    const val PUSH_MESSAGE_ID_EXTRA = "google.message_id"

    /** The data key of a push that links into the app. */
    const val PUSH_URI_EXTRA = "deeplink"
}

/**
 * Shows the in-app messages of the pushes the app is opened from.
 */
interface MessagingHelper {
    fun handleLaunchIntent(activity: Activity, intent: Intent)
    fun handleNewIntent(activity: Activity, intent: Intent)
    fun showMessaging(activity: FragmentActivity)
}
