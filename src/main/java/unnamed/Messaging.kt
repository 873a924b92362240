package unnamed

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.brivedex.androidapp.R
import com.brivedex.androidapp.features.configuration.model.Configuration
import fr.torralio.configuration.ConfManager
import javax.inject.Inject

/** Creates the notification channel that the app's pushes show in. */
class NotificationChannelsHelper @Inject constructor(private val context: Context) {
    fun createChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(PUSH_CHANNEL_ID, context.getString(R.string.messaging_push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    companion object {
        const val PUSH_CHANNEL_ID = "push"
    }
}

/**
 * Keeps the in-app message of the push the app is opened from, and shows it once when the opening
 * workflow comes to it, while the configuration turns messaging on.
 */
class MessagingHelperImpl(
    private val notificationChannelsHelper: NotificationChannelsHelper,
    private val confManager: ConfManager<Configuration>,
    private val deviceInfo: DeviceInfo,
) : MessagingHelper {

    override fun handleLaunchIntent(activity: Activity, intent: Intent) {
        notificationChannelsHelper.createChannels()
        keepMessage(intent)
    }

    override fun handleNewIntent(activity: Activity, intent: Intent) = keepMessage(intent)

    override fun showMessaging(activity: FragmentActivity) {
        if (confManager.getConfiguration().thirdParties?.batch?.active != true) return
        val message = pendingMessage ?: return
        pendingMessage = null
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    private fun keepMessage(intent: Intent) {
        intent.getStringExtra(IN_APP_MESSAGE_EXTRA)?.let { pendingMessage = it }
    }

    companion object {
        /** The data key of a push that brings an in-app message. */
        const val IN_APP_MESSAGE_EXTRA = "in_app_message"

        /** One for the process: the home screen and the workflow each get their own helper. */
        @Volatile
        private var pendingMessage: String? = null
    }
}
