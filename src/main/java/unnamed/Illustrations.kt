package unnamed

/** A size in pixels. */
data class ImageSize(val width: Float, val height: Float)

/** Told when an illustration asks for an image of a new size. */
interface DesiredSizeListener {
    fun notifyToAuthor()
}

/** Logs the errors that are reported without stopping the app. */
object ErrorLogger {
    fun log(message: String) = AppLogger.e(message)
}
