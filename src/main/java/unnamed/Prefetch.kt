package unnamed

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivedex.androidapp.features.configuration.model.Configuration
import com.brivedex.androidapp.features.editorial.TemplateUrlId
import com.brivedex.androidapp.features.prefetch.PrefetchContent
import com.brivedex.androidapp.features.prefetch.PrefetchElement
import com.brivedex.androidapp.features.prefetch.PrefetchWebview
import com.squareup.moshi.Moshi
import fr.torralio.configuration.ConfManager
import fr.torralio.editorial.EditorialTemplateContent
import fr.torralio.editorial.EditorialUrlContent
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Named
import okhttp3.Request

/** A prefetch download that failed; the others go on. */
class PrefetchError(private val url: String, private val cause: String) : LmdError {
    override fun title() = "Prefetch error"
    override fun message() = "$url could not be prefetched: $cause"
    override fun extras(): Map<String, Any?> = mapOf("url" to url)
}

/** Where the prefetched pages are kept: one file per address in the prefetch folder of the cache. */
interface PrefetchStorageService {
    fun store(url: String, body: ByteArray)
    /** The stored page of [url], if it was prefetched. */
    fun file(url: String): File?
}

class PrefetchStorageServiceImpl @Inject constructor(@Named("prefetch") private val directory: File) : PrefetchStorageService {
    private fun path(url: String) = File(directory,
        MessageDigest.getInstance("SHA-1").digest(url.toByteArray()).joinToString("") { "%02x".format(it) })

    override fun store(url: String, body: ByteArray) {
        directory.mkdirs()
        path(url).writeBytes(body)
    }

    override fun file(url: String): File? = path(url).takeIf { it.isFile }
}

/** Downloads pages into the prefetch storage. */
interface PrefetchWebviewService {
    /** Downloads and keeps each of [urls]; one that fails is reported and skipped. The number kept. */
    fun prefetch(urls: List<String>): Int
}

class PrefetchWebviewServiceImpl(
    private val prefetchStorageService: PrefetchStorageService,
    private val networkBuilderService: ArticleNetworkBuilderService,
    private val moshi: Moshi,
    private val errorBuilder: ErrorBuilder,
) : PrefetchWebviewService {
    override fun prefetch(urls: List<String>): Int = urls.count { url ->
        try {
            networkBuilderService.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                prefetchStorageService.store(url, response.body!!.bytes())
            }
            true
        } catch (e: Exception) {
            errorBuilder.reportError(PrefetchError(url, e.message ?: e.javaClass.simpleName))
            false
        }
    }
}

/** The prefetch plan of the configuration and the addresses of its items. */
interface PrefetchItemService {
    /** The plan at the configuration's `application.prefetch.url`; null when there is none or it cannot be read. */
    fun plan(): PrefetchContent?
    /** The addresses an item lists: its web pages, or its elements through the element template. */
    fun urls(item: PrefetchItem): List<String>
}

class PrefetchItemServiceImpl(
    private val confManager: ConfManager<Configuration>,
    private val moshi: Moshi,
    private val editorialContentService: EditorialContentService,
    private val networkBuilderService: ArticleNetworkBuilderService,
    private val errorBuilder: ErrorBuilder,
) : PrefetchItemService {
    override fun plan(): PrefetchContent? {
        val url = confManager.getConfiguration().application?.prefetch?.url?.let { editorialContentService.url(EditorialUrlContent(it)) }
            ?: return null
        return try {
            networkBuilderService.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                moshi.adapter(PrefetchContent::class.java).fromJson(response.body!!.source())
            }
        } catch (e: Exception) {
            errorBuilder.reportError(PrefetchError(url, e.message ?: e.javaClass.simpleName))
            null
        }
    }

    override fun urls(item: PrefetchItem): List<String> = when (item) {
        is PrefetchWebview -> item.urls.mapNotNull { editorialContentService.url(EditorialUrlContent(it)) }
        is PrefetchElement -> item.ids.mapNotNull {
            editorialContentService.url(EditorialTemplateContent(TemplateUrlId.ELEMENT.templateName, mapOf("id" to it)))
        }
        else -> emptyList()
    }
}

/** Prefetches, once the home screen is shown, what the configuration's plan lists. */
interface PrefetchManager {
    fun attach(activity: Activity, rootLayout: ConstraintLayout)
}

class PrefetchManagerImpl(
    private val confManager: ConfManager<Configuration>,
    private val prefetchWebview: PrefetchWebviewService,
    private val prefetchItem: PrefetchItemService,
) : PrefetchManager {
    override fun attach(activity: Activity, rootLayout: ConstraintLayout) {
        Thread(::prefetch, "prefetch").start()
    }

    /** Runs the plan; the number of pages kept. The plan's items that its adapter dropped (left null) are skipped. */
    fun prefetch(): Int = prefetchItem.plan()?.prefetchGroups.orEmpty()
        .flatMap { it.prefetchItems }.filterNotNull()
        .sumOf { prefetchWebview.prefetch(prefetchItem.urls(it)) }
}
