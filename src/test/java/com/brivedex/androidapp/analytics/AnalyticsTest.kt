/*
 * Robolectric tests that wire the real tracker, error handler, user-info service and Firebase
 * provider through the app's own modules, then read what FirebaseAnalytics recorded. The tracker
 * is built first, with lambdas that read the errors and firebase fields only later. This breaks
 * the cycle in which the error handler and the user-info service both need the tracker. init fills
 * both fields before any test runs and resets the recorded events. Each test then drives the
 * tracker or the error handler and inspects the recorded list. The served configuration is closed
 * after each test.
 */
package com.brivedex.androidapp.analytics

import android.content.Context
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.brivedex.androidapp.analytics.di.AnalyticsModule
import com.brivedex.androidapp.analytics.providers.firebase.FirebaseAnalyticsProvider
import com.brivedex.androidapp.analytics.source.ScreenSource
import com.brivedex.androidapp.application.services.ServedConfiguration
import com.brivedex.androidapp.di.module.ErrorModule
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.cmp.CmpModule
import com.brivedex.androidapp.features.cmp.ObsCmpModuleConfiguration
import com.brivedex.androidapp.features.settings.di.UserServiceModule
import com.google.firebase.analytics.FirebaseAnalytics
import fr.torralio.cmp.CmpModuleScreen
import fr.torralio.editorial.features.article.services.api.model.AnalyticsElementTag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AnalyticsDataSourceImpl
import unnamed.AnalyticsEvent
import unnamed.AnalyticsMapper
import unnamed.AnalyticsSource
import unnamed.AnalyticsTrackerImpl
import unnamed.AppStreamFilterConfig
import unnamed.AppStreamFilterUserConfig
import unnamed.DefaultHolder
import unnamed.DefaultStorageServiceImpl
import unnamed.DevStorageServiceImpl
import unnamed.DeviceInfo
import unnamed.ErrorBuilder
import unnamed.LmdError
import unnamed.LocalResourcesUriHandlerImpl
import unnamed.NewTokenEvent
import unnamed.ObsLegacyUserInfosService
import unnamed.ObsUserModuleConfiguration
import unnamed.OptOutHelper
import unnamed.UserSettingsDataSource
import unnamed.UserSettingsServiceImpl

/**
 * The tracker, the Firebase provider and the error handler as the app's modules join them: events reach the
 * Firebase stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val served = ServedConfiguration(context)
    private val storage = DefaultStorageServiceImpl(context)
    private val moshi = ParserModule().provideMoshi()
    private val module = AnalyticsModule()
    private lateinit var errors: ErrorBuilder
    private lateinit var firebase: FirebaseAnalyticsProvider
    /**
     * The lambdas defer reading errors and firebase until an event is tracked, so the tracker can
     * be handed to the modules that build those two objects in init.
     */
    private val tracker = AnalyticsTrackerImpl({ errors }, { firebase })

    init {
        // The error handler receives the tracker through AnalyticsModule. This is how a reported
        // error comes back through the tracker and ends up as a logged "error" event.
        errors = ErrorModule().provideErrorHandler(context, served.manager, module.provideTracker(tracker))
        val users = UserServiceModule()
        // The user cache reads and writes the same storage instance that the provider's filters
        // and the opt-out test use.
        val cache = users.createUserCacheService(storage, users.createCacheUserInfoJsonMapper(moshi), ObsLegacyUserInfosService())
        val userInfo = users.bindUserInfoService(
            users.createUserInfoService(ObsUserModuleConfiguration(served.manager, storage), cache, module.provideTracker(tracker))
        )
        // Both stream-filter configs share that storage, so flags written there during a test
        // reach the provider's decision to send.
        firebase = FirebaseAnalyticsProvider(
            context, module.provideDataSource(AnalyticsDataSourceImpl(userInfo)), module.provideMapper(AnalyticsMapper()), errors,
            AppStreamFilterConfig(DeviceInfo(context), storage), AppStreamFilterUserConfig(userInfo, storage)
        )
        // The app in the foreground; what the app's own tracker then sends is cleared.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        FirebaseAnalytics.getInstance(context).resetAnalyticsData()
    }

    /**
     * Read afresh on each access. Entries are name and bundle pairs, which the tests destructure.
     */
    private val logged get() = FirebaseAnalytics.getInstance(context).loggedEvents

    @After
    fun stop() = served.close()

    @Test
    fun aTrackedEventIsLoggedOnFirebaseWithItsProperties() {
        tracker.trackEvent(NewTokenEvent("token-1"), AnalyticsSource(ScreenSource.TAB_HOME))

        // single() also fails if anything besides this event was logged, for example a duplicate.
        val (name, bundle) = logged.single()
        assertEquals("new_token", name)
        assertEquals("token-1", bundle.getString("token"))
        // ScreenSource.TAB_HOME arrives in the bundle as the lower-case "tab_home".
        assertEquals("tab_home", bundle.getString("source"))
    }

    @Test
    fun anElementTagIsSentOnlyOnceItsStreamFilterPasses() {
        // The tag's filter asks for any of its listed consent categories, here only "analytics",
        // before the tag may be sent.
        val tag = moshi.adapter(AnalyticsElementTag::class.java).fromJson(
            """{"provider":"firebase","type":"event","name":"favorite_added",
               "parsing_filter":{"type":["consent_categories"],"categories":["analytics"],"mode":"any"}}"""
        )!!
        // Overriding getTags makes the provider log this tag's name, favorite_added, rather than
        // the event's own name.
        val event = object : AnalyticsEvent("favorite") {
            override fun getTags(provider: String) = listOf(tag)
        }
        val settings = UserSettingsServiceImpl(context, served.manager, UserSettingsDataSource(context), DevStorageServiceImpl())
        val configuration = ObsCmpModuleConfiguration(
            served.manager, tracker, LocalResourcesUriHandlerImpl(), DevStorageServiceImpl(), settings, DeviceInfo(context)
        )
        val cmp = CmpModule().run { provideCmpService(DefaultHolder(), configuration, provideCmpDataSource(configuration, storage)) }
        module.provideConsentService(storage, cmp)

        // With no consent saved yet, the filter holds the tag back.
        tracker.trackEvent(event, null)
        assertTrue("no consent yet", logged.isEmpty())

        // Grants consent on the standard screen, then idles the main looper so that work posted
        // there runs before the event is tracked again.
        cmp.saveConsent(CmpModuleScreen.STANDARD, true)
        shadowOf(Looper.getMainLooper()).idle()
        tracker.trackEvent(event, null)
        assertEquals("favorite_added", logged.single().first)
    }

    @Test
    fun aReportedErrorIsLoggedAsAnErrorEvent() {
        // The extras become bundle entries, so code 7 is read back with getInt.
        errors.reportError(object : LmdError {
            override fun title() = "Network"
            override fun message() = "timeout"
            override fun extras() = mapOf<String, Any?>("code" to 7)
        })

        val (name, bundle) = logged.single()
        assertEquals("error", name)
        assertEquals("timeout", bundle.getString("message"))
        assertEquals(7, bundle.getInt("code"))
    }

    @Test
    fun nothingIsSentOnceAnalyticsAreOptedOut() {
        // Sets the European opt-out flag in the shared storage. After that, neither a tracked
        // event nor a reported error is logged.
        storage.putBoolean(OptOutHelper.OPT_OUT_EUROPE_KEY, true)

        tracker.trackEvent(NewTokenEvent("token-1"), null)
        errors.reportError(object : LmdError {
            override fun title() = "Network"
            override fun message() = "timeout"
            override fun extras() = emptyMap<String, Any?>()
        })

        assertTrue(logged.isEmpty())
    }
}
