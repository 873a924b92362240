package fr.torralio.cmp

/** The consent module's screens, each named in its content URL by [rawValue]. */
enum class CmpModuleScreen(val rawValue: String) {
    STANDARD("standard"),
}
