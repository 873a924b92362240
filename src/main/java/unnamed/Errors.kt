package unnamed

import android.content.Context

/**
 * An error the app reports: what the user or the support team reads of it, and its details.
 */
interface LmdError {
    fun title(): String
    fun message(): String
    fun extras(): Map<String, Any?>
}

/**
 * Reports the app's errors and tells whether analytics may run.
 */
interface ErrorBuilder {
    fun isAnalyticsAllowed(): Boolean
    fun reportError(lmdError: LmdError)
    fun getSupportEmail(): String
    fun onErrorScreenShown()
    fun onErrorScreenDismissed()
}

/** An analytics tag or property that a provider refused, by its error code. */
class AnalyticsError(
    val errorBuilder: ErrorBuilder,
    val code: Int,
    private val extras: HashMap<String, Any?>
) : LmdError {
    override fun title() = "Analytics error $code"
    override fun message() = "An analytics value was refused (code $code)"
    override fun extras(): Map<String, Any?> = extras
}

class LmdException(val error: LmdError) : Exception("${error.title()}: ${error.message()}")

object ErrorMapper {
    fun toThrowable(error: LmdError): Throwable = LmdException(error)
}

/**
 * The user's opt-out of analytics under European rules, kept in the app's storage by the consent
 * screen.
 */
object OptOutHelper {
    const val OPT_OUT_EUROPE_KEY = "optout_europe"

    fun getBoolOptoutEuropeValue(context: Context): Boolean =
        DefaultStorageServiceImpl(context).getBoolean(OPT_OUT_EUROPE_KEY)
}
