/*
 * Builds the magazine service the way MagazineModule does, from a served configuration and from
 * storage that points at a local replica server. It then initializes the service twice from an
 * activity. The reader SDK must then hold that server's API URL and the "main" region, have no
 * downloaded publications, and no error may have been reported. setUp clears the SDK's singletons
 * first.
 */
package com.brivedex.androidapp.features.magazine

import android.app.Activity
import com.brivedex.androidapp.application.services.ServedConfiguration
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal
import com.ixtazo.twipe_sdk.old.api.helper.TWAuthenticationProviderHelper
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import replicaserver.ReplicaServer
import unnamed.DefaultStorageServiceImpl
import unnamed.DeviceInfo
import unnamed.ErrorBuilder
import unnamed.LmdError
import unnamed.MagazineConfig

@RunWith(RobolectricTestRunner::class)
class MagazineServiceTest {
    private lateinit var server: ReplicaServer
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Every LmdError passed to reportError; the test expects this list to stay empty.
     */
    private val reported = mutableListOf<LmdError>()
    private val errorBuilder = object : ErrorBuilder {
        // Analytics is off and the error-screen callbacks do nothing; only reportError matters
        // here.
        override fun isAnalyticsAllowed() = false
        override fun reportError(lmdError: LmdError) { reported += lmdError }
        override fun getSupportEmail() = ""
        override fun onErrorScreenShown() {}
        override fun onErrorScreenDismissed() {}
    }

    @Before
    fun setUp() {
        server = ReplicaServer.start()
        // A new process: the reader SDK that an earlier test started is gone.
        for (type in listOf(ReplicaReaderKit::class.java, TwipeSDKInternal::class.java, TWDownloadHelper::class.java, TWAuthenticationProviderHelper::class.java)) {
            // Only a field named sInstance is cleared; if a class lacked it, getDeclaredField
            // would throw NoSuchFieldException and fail setUp.
            type.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun initializesTheReaderWithTheConfiguredKiosk() {
        val storage = DefaultStorageServiceImpl(context)
        // MagazineConfig reads the server URL from this storage, and the assertions expect it as
        // the reader's apiUrl.
        storage.putString(MagazineConfig.REPLICA_SERVER, server.apiUrl())
        // use closes the served configuration once its manager has been taken out.
        val confManager = ServedConfiguration(context).use { it.manager }
        val module = MagazineModule()
        val magazineService = module.provideMagazineManager(
            context, module.provideMagazineConfiguration(MagazineConfig(confManager, storage)), DeviceInfo(context), errorBuilder
        )
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The second call checks that a repeat initialization leaves the same reader configuration
        // and reports no error.
        magazineService.initialize(activity)
        magazineService.initialize(activity)

        val api = ReplicaReaderConfigurator.getInstance().replicaApiConfiguration
        assertEquals(server.apiUrl(), api.apiUrl)
        assertEquals("main", api.regionToken)
        assertTrue(ReplicaReaderKit.getInstance().downloadedPublications.isEmpty())
        assertEquals(emptyList<LmdError>(), reported)
    }
}
