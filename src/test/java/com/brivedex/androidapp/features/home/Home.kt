package com.brivedex.androidapp.features.home

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.brivedex.androidapp.application.services.ServedConfiguration
import com.brivedex.androidapp.di.component.BrivedexApplication
import java.io.Closeable
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import replicaserver.ReplicaServer
import unnamed.MagazineConfig

/**
 * The home screen as the program starts it: the real Application and component, the configuration from the local
 * configuration server (the `conf_server` setting), the kiosk from the local replica server (`replica_server`).
 */
class Home(configuration: (JSONObject.(ServedConfiguration) -> Unit)? = null) : Closeable {
    val application = RuntimeEnvironment.getApplication() as BrivedexApplication
    val component = application.appComponent!!
    val served = ServedConfiguration(application)
    private val replicaServer = ReplicaServer.start()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    init {
        // As a device does at launch, the host creates Picasso's provider (which gives it the app's context) by its authority.
        application.contentResolver.acquireContentProviderClient("${application.packageName}.com.squareup.picasso")?.close()
        component.defaultStorageService().putString(MagazineConfig.REPLICA_SERVER, replicaServer.apiUrl())
        serve(served.bundled().apply { configuration?.invoke(this, served) })
    }

    /** Puts [configuration] on the configuration server and has the app's configuration manager download it. */
    fun serve(configuration: JSONObject) = served.serve(configuration, component.confManager())

    /** Launches the home screen with [intent], the process in the foreground, and lets its start work run. */
    fun launch(intent: Intent = Intent(application, MainActivity::class.java)): MainActivity {
        process(Lifecycle.State.RESUMED)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        return activity
    }

    /** Moves the process lifecycle, as the activities moving to the foreground or background would. */
    fun process(state: Lifecycle.State) {
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = state
    }

    /**
     * Runs the main thread's work, and waits up to [millis] for what the background threads post to it, until [until]
     * holds; whether it came to hold.
     */
    fun settle(millis: Long = 5000, until: () -> Boolean = { true }): Boolean {
        val deadline = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return true
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        return false
    }

    override fun close() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        process(Lifecycle.State.CREATED)
        served.close()
        replicaServer.stop()
    }
}
