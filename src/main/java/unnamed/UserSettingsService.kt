package unnamed

/**
 * The reader's display settings.
 */
interface UserSettingsService {
    /** The theme class of the current night mode: "light" or "dark". */
    val nightModeToClassName: String
}
