package com.brivedex.androidapp.application.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import fr.torralio.foundation.visibility.AppLifecycleListener

import kotlin.properties.Delegates

import unnamed.AppLaunchSource
import unnamed.AppLogger
import unnamed.DeeplinkSource
import unnamed.LaunchSourceConstants
import unnamed.MessagingHelper
import unnamed.PushSource
import unnamed.PushSourceWithUri
import unnamed.SchemeHelper
import unnamed.UniversalLinkSource

/**
 * Used to track launch opening source.
 */
class AppLaunchSourceManager(
  private val messagingHelper: MessagingHelper,
  private val schemeHelper: SchemeHelper
) : AppLifecycleListener, LifecycleOwner {

  override val lifecycle: Lifecycle
    get() = ProcessLifecycleOwner.get().lifecycle

  private val listeners = mutableListOf<(AppLaunchSource?) -> Unit>()

  /**
   * Listeners run on every assignment, even when the value is unchanged, and they receive null
   * when the app goes to the background.
   */
  var launchSource: AppLaunchSource? by Delegates.observable(null) { _, _, newValue ->
    AppLogger.log("New launched source: $newValue")

    listeners.forEach {
      it.invoke(newValue)
    }
  }

  /**
   * Sets the source from the intent the activity is started or brought back with: a push (with or
   * without a link), a link in the app's scheme, or a universal link. Any other intent leaves the
   * source as it is.
   */
  fun setup(intent: Intent?) {
    val extras = intent?.extras
    val uri = intent?.data
    launchSource = when {
      extras?.containsKey(LaunchSourceConstants.PUSH_MESSAGE_ID_EXTRA) == true ->
        extras.getString(LaunchSourceConstants.PUSH_URI_EXTRA)?.let { PushSourceWithUri(Uri.parse(it)) } ?: PushSource
      uri == null || intent.action != Intent.ACTION_VIEW -> return
      schemeHelper.isUniversalLink(uri) -> UniversalLinkSource(uri)
      uri.scheme != "http" && uri.scheme != "https" -> DeeplinkSource(uri)
      else -> return
    }
  }

  /**
   * The process lifecycle rejects observers added off the main thread, so construct this class on
   * the main thread.
   */
  init {
    lifecycle.addObserver(this)
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

  override fun onActivityStarted(activity: Activity) {}

  override fun onAppStarted() {}

  override fun onAppStopped() {
    // Nothing to do
  }

  /**
   * Clearing the source here means the next foreground has to set a fresh one.
   */
  override fun onBackground() {
    // Reset launch source
    launchSource = null
  }

  /**
   * A source assigned before foreground is kept. Otherwise the session counts as internal
   * navigation.
   */
  override fun onForeground() {
    if (launchSource == null) {
      launchSource = LaunchSourceConstants.InternalNavigation
    }
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
  override fun onActivityDestroyed(activity: Activity) {}
  override fun onActivityResumed(activity: Activity) {}
  override fun onActivityPaused(activity: Activity) {}
  override fun onActivityStopped(activity: Activity) {}
}
