package com.brivedex.androidapp.features.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.LaunchSourceConstants

/**
 * The start: launches the home screen in its host, Robolectric, with the real Application and component and the
 * local servers of `stubs/`, prints what the screen shows and writes it to `target/start.png`. Options (system
 * properties): `start.link` opens the app with a link (a deeplink `brivedex://<route>?…` or a web link),
 * `start.push` as a push (its value the push's link, or `none`), `start.tab` selects a tab by its title.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHome {
    @Test
    fun start() = Home().use { home ->
        val intent = Intent(home.application, MainActivity::class.java)
        System.getProperty("start.link")?.let { intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        System.getProperty("start.push")?.let { link ->
            intent.putExtra(LaunchSourceConstants.PUSH_MESSAGE_ID_EXTRA, "start")
            if (link != "none") intent.putExtra(LaunchSourceConstants.PUSH_URI_EXTRA, link)
        }
        val activity = home.launch(intent)
        System.getProperty("start.tab")?.let { title ->
            val menu = activity.bottomNavigationView.menu
            val tab = (0 until menu.size()).firstOrNull { menu.getItem(it).title.toString().equals(title, true) }
                ?: error("no tab $title")
            activity.bottomNavigationView.selectedItemId = tab
        }
        // A second for the start's background work (the configuration, the pages) to land.
        home.settle(1000) { false }
        println("Launch source: ${home.component.appLaunchSourceManager().launchSource}")
        println("Screen: ${activity.routeController.currentFragment()?.javaClass?.simpleName}")
        print(activity.window.decorView, "")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/start.png (${root.width}x${root.height})")
    }

    /** The shown views with text or a page, indented by depth. */
    private fun print(view: View, indent: String) {
        if (!view.isShown) return
        when (view) {
            is WebView -> println("$indent${view.javaClass.simpleName}: ${view.url}")
            is TextView -> if (view.text.isNotBlank()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
