package unnamed

import android.util.Log

/**
 * The app's log, through Android's.
 */
object AppLogger {
    private const val TAG = "Brivedex"

    /** The instance for callers that log through it. */
    val instance: AppLogger get() = this

    fun d(throwable: Throwable, message: String) {
        Log.d(TAG, message, throwable)
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun e(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    /** This logger, for callers that log through it. */
    val logger: AppLogger get() = this

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun i(message: String) = info(message)

    fun error(message: String) = e(message)

    fun error(throwable: Throwable) = e(throwable)

    fun error(throwable: Throwable, message: String) {
        Log.e(TAG, message, throwable)
    }
}
