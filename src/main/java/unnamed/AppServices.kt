/*
 * Declares the app's service interfaces with empty implementations, a handler that serves bundled
 * assets to web views, and the base class of modal screens. The handler maps a URL of the expected
 * scheme onto an asset path, picks a MIME type from the file extension and opens the asset. For
 * another scheme or a missing asset it hands back the response the caller passed in, so the
 * caller's own loading goes on.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import androidx.fragment.app.Fragment
import java.io.IOException
import javax.inject.Inject

/*
 * The app's services that its modules bind and that no code calls a member of yet.
 */

interface AdvertisingIdService
class AdvertisingIdServiceImpl(private val context: Context) : AdvertisingIdService

interface ApplicationVarsService
class ApplicationVarsServiceImpl @Inject constructor() : ApplicationVarsService

interface MigrationService
class MigrationServiceImpl @Inject constructor() : MigrationService

interface ContactDataConfiguration
class ContactDataConfigurationImpl @Inject constructor() : ContactDataConfiguration
interface ContactDataService
class ContactDataServiceImpl(private val context: Context, private val configuration: ContactDataConfiguration) : ContactDataService

interface AppService
class AppServiceImpl @Inject constructor() : AppService

interface BrowserInterface
class BrowserInterfaceImpl @Inject constructor() : BrowserInterface
interface BrowserStyles
class CustomBrowserStyles @Inject constructor() : BrowserStyles

interface AppConfiguration
class AppConfigurationImpl @Inject constructor() : AppConfiguration

interface Notifier
class NotifierImpl(private val context: Context) : Notifier

interface PagerVisibilityManager
class PagerVisibilityManagerImpl : PagerVisibilityManager

interface SavedInstanceDataProvider
class SavedInstanceDataRepository @Inject constructor() : SavedInstanceDataProvider

interface WebviewServiceConfiguration
class WebviewServiceConfigurationImpl @Inject constructor() : WebviewServiceConfiguration
interface WebviewService
class WebviewServiceImpl @Inject constructor(private val configuration: WebviewServiceConfiguration) : WebviewService

/**
 * Serves the app's bundled files to web views: a URL in the given scheme names a file of the assets.
 */
interface LocalResourcesUriHandler {
    fun handleWebResource(context: Context, scheme: String, url: Uri, webResourceResponse: WebResourceResponse?): WebResourceResponse?
}

class LocalResourcesUriHandlerImpl : LocalResourcesUriHandler {
    override fun handleWebResource(context: Context, scheme: String, url: Uri, webResourceResponse: WebResourceResponse?): WebResourceResponse? {
        // Other schemes pass through untouched, as the caller's response or null.
        if (url.scheme != scheme) return webResourceResponse
        val path = listOfNotNull(url.host, url.path?.trim('/')).filter { it.isNotEmpty() }.joinToString("/")
        return try {
            // A name with no dot yields the whole name here and falls to the binary type.
            val mimeType = when (path.substringAfterLast('.')) {
                "css" -> "text/css"
                "js" -> "application/javascript"
                "html" -> "text/html"
                "png" -> "image/png"
                else -> "application/octet-stream"
            }
            // Opening inside the try lets a missing asset end in the catch rather than in a failed
            // response; the open stream is handed to the web view to read.
            WebResourceResponse(mimeType, "UTF-8", context.assets.open(path))
        } catch (e: IOException) {
            AppLogger.warn("No bundled resource for $url")
            webResourceResponse
        }
    }
}

/** A screen shown over the tabs, which the opening workflow waits for. */
abstract class ModalFragment : Fragment()
