package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.text.SimpleDateFormat
import java.util.Locale

/** The survey screen, as its JavaScript bridge reaches it: the activity's own finish and UI thread. */
interface SurveyHost {
    fun finish()
    fun runOnUiThread(action: Runnable)
}

/** The page's `SurveyNative` object: `SurveyNative.close()` ends the survey. */
class SurveyJsBridge {
    @JvmField
    var host: SurveyHost? = null

    @JavascriptInterface
    fun close() {
        host?.let { host -> host.runOnUiThread { host.finish() } }
    }
}

/** Keeps the survey's own pages (its files) in the survey; other addresses open in the browser. */
class SurveyWebViewClient(private val activity: Activity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url.scheme == "file") return false
        activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        return true
    }
}

/** Logs what the survey page writes to its console. */
class SurveyWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Log.d("Survey", "${consoleMessage.message()} (${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
        return true
    }
}

/** Who is told that a survey was closed, on the main thread. */
class SurveySessionManager private constructor() {
    fun interface Listener {
        fun onSurveyClosed(surveyId: Long)
    }

    @JvmField
    var listener: Listener? = null

    @JvmField
    var handler: Handler? = Handler(Looper.getMainLooper())

    companion object {
        private var instance: SurveySessionManager? = null

        @JvmStatic
        @Synchronized
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): SurveySessionManager = instance ?: SurveySessionManager().also { instance = it }
    }
}

/** Tells the session's listener that the survey closed. */
class SurveyCloseTask(private val sessionManager: SurveySessionManager, private val surveyId: Long) : Runnable {
    override fun run() {
        sessionManager.listener?.onSurveyClosed(surveyId)
    }
}

object DateFormats {
    @JvmField
    val defaultFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
}
