/*
 * Runs an ordered chain of startup checks each time MainActivity resumes, and again when the
 * configuration changes, when the consent module reports its standard screen, or when some
 * fragments close after a push or deep-link opening. runWorkflow cancels the previous run and
 * launches a main-thread coroutine that stops at the first step that acts: forced update, outdated
 * OS, push deferral, consent display, ad routing, update incentive, then messaging. Listeners and
 * the activity reference are set in onActivityResumed and cleared in onActivityPaused, both for
 * MainActivity only. currentActivity and visibilityState decide whether the user is on the main
 * screen and whether the app came back from background.
 */
package com.brivedex.androidapp.application.services

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.brivedex.androidapp.application.debug.ui.DevSettingsActivity
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.home.MainActivity
import com.brivedex.androidapp.features.smartad.SmartAdActivity

import fr.torralio.cmp.CmpModuleScreen
import fr.torralio.configuration.ConfManager
import fr.torralio.editorial.features.pager.EditorialConfiguration
import fr.torralio.editorial.features.pager.EditorialPagerFragment

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import unnamed.AppLogger
import unnamed.CmpDisplayHelper
import unnamed.DebugSettingsService
import unnamed.FavoritesSyncManager
import unnamed.ForcedUpdateHelper
import unnamed.ForcedUpdateState
import unnamed.MessagingHelper
import unnamed.ModalFragment
import unnamed.ReceiptCheckManager
import unnamed.RoutingService
import unnamed.SchemeService
import unnamed.SilentLoginManager
import unnamed.SmartAdAdvertisingHelper
import unnamed.UpdateManager
import unnamed.VisibilityState

/**
 * Le AppWorkflowManager exécute le workflow à l'ouverture de l'application.
 */
class AppWorkflowManagerImpl @Inject constructor(
    private val confManager: ConfManager<Configuration>,
    private val updateManager: UpdateManager,
    private val forcedUpdateHelper: ForcedUpdateHelper,
    private val cmpDisplayHelper: CmpDisplayHelper,
    private val smartAdAdvertisingHelper: SmartAdAdvertisingHelper,
    private val routingService: RoutingService,
    private val messagingHelper: MessagingHelper,
    private val silentLoginManager: SilentLoginManager,
    private val receiptCheckManager: ReceiptCheckManager,
    private val favoritesSyncManager: FavoritesSyncManager,
    private val lmdEditorialSchemeService: SchemeService,
    private val debugSettingsService: DebugSettingsService
) : AppWorkflowManager, LifecycleOwner {

    /**
     * Holds the single current run; each runWorkflow call cancels it and replaces it.
     */
    private var workflowJob: Job? = null
    /**
     * Starts as BACKGROUND, so the first MainActivity resume counts as an opening from background.
     */
    private var visibilityState = VisibilityState.BACKGROUND

    /**
     * Written from outside; a run that sees it true moves it into pendingRuleCheck and stops.
     * Every activity pause resets it to false.
     */
    override var isOpenSincePushAndDeeplinkAndUniversalLink = false
    /**
     * True after a run was deferred for a push or link opening; close and
     * checkRulesOnArticleOpenFromPush rerun only while it is set.
     */
    private var pendingRuleCheck = false

    /**
     * Work launched here runs on the main dispatcher; the scope is never cancelled by this class.
     */
    private val coroutineScope = MainScope()
    /**
     * Process-wide lifecycle, so the observer added in init sees app foreground and background
     * rather than a single activity.
     */
    override val lifecycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    /**
     * Adapts close to the function type the scheme service takes for its close listeners.
     */
    private inner class CloseFragmentCallback : (Fragment) -> Unit {
        override fun invoke(fragment: Fragment) {
            close(fragment)
        }
    }

    /**
     * Only the STANDARD screen reruns. forceCheck skips the isDisplayNeeded gate, and
     * allowCmpDisplay is false so the run does not reopen the consent screen.
     */
    private inner class CmpScreenCallback : (CmpModuleScreen) -> Unit {
        override fun invoke(screen: CmpModuleScreen) {
            if (screen == CmpModuleScreen.STANDARD) runWorkflow(
                allowSmartAdRouting = true,
                allowCmpDisplay = false,
                allowMessaging = true,
                forceCheck = true
            )
        }
    }

    /**
     * Last paused activity. A null value, MainActivity or DevSettingsActivity counts as being on
     * the main screen.
     */
    private var currentActivity: Activity? = null

    /**
     * Any configuration change reruns with consent display allowed but no ad routing or messaging;
     * both configurations are ignored.
     */
    private inner class ConfigChangeCallback : (Configuration, Configuration) -> Unit {
        override fun invoke(oldConfiguration: Configuration, newConfiguration: Configuration) {
            runWorkflow(
                allowSmartAdRouting = false,
                allowCmpDisplay = true,
                allowMessaging = false,
                forceCheck = false
            )
        }
    }

    /**
     * Kept as fields so onActivityPaused removes the same instances that onActivityResumed added.
     */
    private val closeFragmentCallback = CloseFragmentCallback()
    private val cmpScreenCallback = CmpScreenCallback()
    private val configChangeCallback = ConfigChangeCallback()

    /**
     * Set in onActivityResumed for MainActivity; a runWorkflow call before that first assignment
     * throws UninitializedPropertyAccessException. After clear() in onActivityPaused, get()
     * returns null.
     */
    private lateinit var activityWeakReference: WeakReference<FragmentActivity>

    /**
     * Registers this object on the process lifecycle exposed above.
     */
    init {
        lifecycle.addObserver(this)
    }

    /**
     * Example: MainActivity resuming from background passes true for ad routing and messaging;
     * resuming while already in the foreground only allows consent display.
     */
    private fun runWorkflow(
        allowSmartAdRouting: Boolean,
        allowCmpDisplay: Boolean,
        allowMessaging: Boolean,
        forceCheck: Boolean
    ) {
        // With no held activity the method returns before cancelling, so an earlier job keeps
        // running.
        val activity = activityWeakReference.get() ?: return
        // Cancelling first keeps two overlapping runs from both showing screens.
        workflowJob?.cancel()
        workflowJob = coroutineScope.launch {
            try {
                updateManager.checkUpdate()

                val updateRequired = updateManager.isUpdateRequired()
                debugSettingsService.onWorkflowStart()
                if (updateRequired) {
                    debugSettingsService.onForcedUpdate()
                    // Closes this activity and those below it in the task before the blocking
                    // update screen is shown.
                    activity.finishAffinity()
                    forcedUpdateHelper.navigator.show(activity, ForcedUpdateState.FORCED)
                    return@launch // arrêt immédiat du flow
                }

                val outdatedOs = updateManager.isOutdatedOs()
                debugSettingsService.onWorkflowStep()
                if (outdatedOs) {
                    debugSettingsService.onOutdatedOs()
                    activity.finishAffinity()
                    forcedUpdateHelper.navigator.show(activity, ForcedUpdateState.OUTDATED_OS)
                    return@launch // arrêt immédiat du flow
                }
                // The deferred state moves to pendingRuleCheck, so the remaining steps run later
                // through close or checkRulesOnArticleOpenFromPush.
                if (isOpenSincePushAndDeeplinkAndUniversalLink) {
                    pendingRuleCheck = isOpenSincePushAndDeeplinkAndUniversalLink
                    isOpenSincePushAndDeeplinkAndUniversalLink = false
                    return@launch // arrêt immédiat du flow
                }

                // Example: SmartAdActivity paused, then MainActivity resumes; currentActivity is
                // SmartAdActivity, so consent, ad routing and messaging are skipped.
                val isOnMainScreen = currentActivity == null
                        || currentActivity is MainActivity || currentActivity is DevSettingsActivity
                // Unless forceCheck is true, which only CmpScreenCallback passes, a pending
                // consent display ends the run here.
                if (cmpDisplayHelper.isDisplayNeeded(activity) && !forceCheck) return@launch
                if (cmpDisplayHelper.isCmpAvailable() && allowCmpDisplay && isOnMainScreen) {
                    debugSettingsService.onCmpDisplayed()
                    cmpDisplayHelper.showCmp(activity)
                    return@launch // arrêt immédiat du flow
                }
                // Recorded only when display was allowed but did not happen.
                if (allowCmpDisplay) debugSettingsService.onCmpRequested()

                if (smartAdAdvertisingHelper.isEnabled() && allowSmartAdRouting && isOnMainScreen) {
                    routingService.openHome()
                    return@launch // arrêt immédiat du flow
                }

                val incentiveAvailable = updateManager.isIncentiveAvailable()
                val incentiveActive = updateManager.isIncentiveActive()
                debugSettingsService.onIncentiveChecked()
                // Both must hold; the run then stops even when the update screen is disabled, so
                // messaging is not shown.
                if (incentiveAvailable && incentiveActive) {
                    if (forcedUpdateHelper.config.isEnabled())
                        forcedUpdateHelper.navigator.show(activity, ForcedUpdateState.INCENTIVE)
                    return@launch
                }

                if (allowMessaging && isOnMainScreen) messagingHelper.showMessaging(activity)
                // Resetting lets the next run count as on the main screen; a run that stopped at
                // an earlier step leaves currentActivity unchanged.
                if (!isOnMainScreen) currentActivity = null
            } catch (e: CancellationException) {
                AppLogger.logger.log("Job cancel")
            }
        }
    }

    /**
     * Reruns with every display step off, so only the update, OS, push-deferral and incentive
     * checks can act. pendingRuleCheck is not cleared here.
     */
    override fun checkRulesOnArticleOpenFromPush() {
        if (pendingRuleCheck) {
            runWorkflow(
                allowSmartAdRouting = false,
                allowCmpDisplay = false,
                allowMessaging = false,
                forceCheck = false
            )
        }
    }

    override fun close(fragment: Fragment?) {
        if (fragment == null) {
            return // fragment null, stop
        }
        // pendingRuleCheck is reset just below, so a second close with the push flag false does
        // nothing.
        if (!pendingRuleCheck) {
            return // pas de re-vérification de workflow en attente, stop
        }
        pendingRuleCheck = isOpenSincePushAndDeeplinkAndUniversalLink   // on remet la valeur de base au pending rule check (soit true, soit false)
        // Only an editorial pager closing on an article, or a ModalFragment, triggers a full
        // rerun; other fragments only reset the pending state.
        if (fragment is EditorialPagerFragment && fragment.getEditorialConfiguration() is EditorialConfiguration.EditorialArticleConfiguration) {
            runWorkflow(
                allowSmartAdRouting = true,
                allowCmpDisplay = true,
                allowMessaging = true,
                forceCheck = false
            )
        }
        if (fragment is ModalFragment) {
            runWorkflow(
                allowSmartAdRouting = true,
                allowCmpDisplay = true,
                allowMessaging = true,
                forceCheck = false
            )
        }
    }

    /***LifeCycle Management***/

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Statuses refresh on every activity resume, before the MainActivity filter below.
        silentLoginManager.updateStatus(silentLoginManager.currentStatus())
        receiptCheckManager.updateStatus(receiptCheckManager.currentStatus())
        favoritesSyncManager.updateStatus(favoritesSyncManager.currentStatus())
        if (activity !is MainActivity) return
        confManager.listeners.add(configChangeCallback)
        cmpDisplayHelper.addListener(cmpScreenCallback)
        lmdEditorialSchemeService.addCloseListener(closeFragmentCallback)
        activityWeakReference = WeakReference(activity)
        // Example: after onBackground set BACKGROUND, this is true and ad routing and messaging
        // are allowed; a later resume without going to background passes false.
        val openedFromBackground = visibilityState == VisibilityState.BACKGROUND
        runWorkflow(
            allowSmartAdRouting = openedFromBackground,
            allowCmpDisplay = true,
            allowMessaging = openedFromBackground,
            forceCheck = false
        )
        visibilityState = VisibilityState.FOREGROUND
    }

    override fun onActivityPaused(activity: Activity) {
        // Set for every paused activity, MainActivity included, so a plain MainActivity pause and
        // resume still counts as on the main screen.
        currentActivity = activity
        if (activity is MainActivity) {
            confManager.listeners.remove(configChangeCallback)
            cmpDisplayHelper.removeListener(cmpScreenCallback)
            lmdEditorialSchemeService.removeCloseListener(closeFragmentCallback)
            activityWeakReference.clear()
        }
        // The push flag applies only until the next pause of any activity.
        isOpenSincePushAndDeeplinkAndUniversalLink = false
    }

    override fun onActivityStopped(activity: Activity) {
        // Clears the SmartAd visibility flag; onActivityDestroyed and onBackground clear it as
        // well.
        if (activity is SmartAdActivity) smartAdAdvertisingHelper.isSmartAdVisible = false
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is SmartAdActivity) smartAdAdvertisingHelper.isSmartAdVisible = false
    }

    override fun onForeground() {

    }

    override fun onBackground() {
        // Makes the next MainActivity resume count as an opening from background.
        visibilityState = VisibilityState.BACKGROUND
        smartAdAdvertisingHelper.isSmartAdVisible = false
    }

    override fun onAppStarted() {

    }

    override fun onAppStopped() {

    }
}
