package unnamed

/**
 * Reads the configuration's colours: "RRGGBB" or "AARRGGBB" hex digits, with or without a leading '#'.
 */
object ColorParser {
    fun parse(value: String): Int? {
        val digits = value.trim().removePrefix("#")
        val color = digits.toLongOrNull(16) ?: return null
        return when (digits.length) {
            6 -> (0xFF000000L or color).toInt()
            8 -> color.toInt()
            else -> null
        }
    }
}
