/*
 * A Robolectric test that builds messaging helpers from MessagingModule over a served
 * configuration. It checks the push notification channel, the manifest's default channel and the
 * in-app dialog. A fresh helper is built for each call, so the shown-once rule has to hold across
 * helper instances, not just within one object.
 */
package com.brivedex.androidapp.application.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import com.brivedex.androidapp.features.push.di.MessagingModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.DeviceInfo
import unnamed.MessagingHelperImpl
import unnamed.NotificationChannelsHelper

/** The in-app message of the push the app opens from, as the home screen and the workflow reach it. */
@RunWith(RobolectricTestRunner::class)
class InAppMessagingTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val served = ServedConfiguration(context)

    @After
    fun stop() = served.close()

    /** A helper as MessagingModule gives it; the home screen and the workflow each get one. */
    private fun helper() = MessagingModule().createMessagingHelper(NotificationChannelsHelper(context), served.manager, DeviceInfo(context))

    @Test
    fun thePushMessageIsShownOnceWhileMessagingIsOn() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The intent carries a push message id and the in-app text for handleLaunchIntent to read.
        val push = Intent().putExtra("google.message_id", "1").putExtra(MessagingHelperImpl.IN_APP_MESSAGE_EXTRA, "Breaking news")

        // With the batch block inactive, the launch intent is still handled and the channel
        // created, but showMessaging shows no dialog.
        served.serve(served.bundled().apply { getJSONObject("third_parties").getJSONObject("batch").put("active", false) })
        helper().handleLaunchIntent(activity, push)
        assertNotNull(context.getSystemService(NotificationManager::class.java).getNotificationChannel(NotificationChannelsHelper.PUSH_CHANNEL_ID))
        // Firebase Messaging posts the background pushes to the channel that the manifest names.
        val metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        assertEquals(NotificationChannelsHelper.PUSH_CHANNEL_ID, metaData.getString("com.google.firebase.messaging.default_notification_channel_id"))
        helper().showMessaging(activity)
        assertNull("messaging is off", ShadowDialog.getLatestDialog())

        served.serve(served.bundled().apply { getJSONObject("third_parties").getJSONObject("batch").put("active", true) })
        helper().showMessaging(activity)
        // Idles the main looper so the posted dialog is shown before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Breaking news", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())

        dialog.dismiss()
        // Clears the recorded dialogs, so a null afterwards means no new dialog was shown.
        ShadowDialog.reset()
        helper().showMessaging(activity)
        assertNull("shown once", ShadowDialog.getLatestDialog())
    }
}
