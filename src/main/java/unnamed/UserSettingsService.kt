/*
 * Keeps the user's theme and text size as enum names in storage, and turns the theme into the
 * class names that native and web styling use. UserSettingsDataSource maps the stored strings back
 * to enum values. UserSettingsServiceImpl fills in SYSTEM and MEDIUM when nothing or an unknown
 * name is stored. A SYSTEM theme is resolved from the night-mode bits of the current resources
 * configuration on each read, so it follows device changes without any write.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration as UiConfiguration
import com.brivedex.androidapp.features.configuration.model.Configuration
import fr.torralio.configuration.ConfManager
import javax.inject.Inject

enum class ThemeMode { SYSTEM, LIGHT, DARK }

/** The article text sizes, each with the class the article templates style it by. */
enum class TextSize(val clazz: String) { SMALL("text-small"), MEDIUM("text-medium"), LARGE("text-large"), EXTRA_LARGE("text-extra-large") }

/**
 * The user's display settings: theme and text size.
 */
interface UserSettingsService {
    /** The theme class of the current night mode: "light" or "dark". */
    val nightModeToClassName: String
    /** The same, for the classes of the web pages. */
    val webviewNightModeToClassName: String
    fun themeMode(): ThemeMode
    fun getTextSize(): TextSize
    fun setThemeMode(themeMode: ThemeMode)
    fun setTextSize(textSize: TextSize)
}

/**
 * Where the user's display settings are kept.
 */
class UserSettingsDataSource @Inject constructor(context: Context) {
    private val storage = DefaultStorageServiceImpl(context)

    /**
     * Stored by enum name. A name that no longer matches any ThemeMode reads as null rather than
     * throwing. Writing null passes a null string to storage.
     */
    var themeMode: ThemeMode?
        get() = storage.getString(THEME_MODE)?.let { name -> ThemeMode.values().firstOrNull { it.name == name } }
        set(value) = storage.putString(THEME_MODE, value?.name)

    var textSize: TextSize?
        get() = storage.getString(TEXT_SIZE)?.let { name -> TextSize.values().firstOrNull { it.name == name } }
        set(value) = storage.putString(TEXT_SIZE, value?.name)

    private companion object {
        const val THEME_MODE = "user_settings_theme_mode"
        const val TEXT_SIZE = "user_settings_text_size"
    }
}

class UserSettingsServiceImpl(
    private val context: Context,
    private val confManager: ConfManager<Configuration>,
    private val dataSource: UserSettingsDataSource,
    private val debugSettingsService: DebugSettingsService
) : UserSettingsService {

    override val nightModeToClassName: String
        get() = when (themeMode()) {
            ThemeMode.LIGHT -> "light"
            ThemeMode.DARK -> "dark"
            ThemeMode.SYSTEM -> {
                // Masks uiMode down to its night bits. Both UI_MODE_NIGHT_NO and
                // UI_MODE_NIGHT_UNDEFINED end up as "light".
                val night = context.resources.configuration.uiMode and UiConfiguration.UI_MODE_NIGHT_MASK
                if (night == UiConfiguration.UI_MODE_NIGHT_YES) "dark" else "light"
            }
        }

    /**
     * For example, DARK gives "dark-mode", and SYSTEM on a device in night mode gives the same.
     */
    override val webviewNightModeToClassName: String
        get() = "${nightModeToClassName}-mode"

    /**
     * An unset or unreadable stored theme falls back to SYSTEM, so nightModeToClassName then
     * follows the device.
     */
    override fun themeMode(): ThemeMode = dataSource.themeMode ?: ThemeMode.SYSTEM

    override fun getTextSize(): TextSize = dataSource.textSize ?: TextSize.MEDIUM

    override fun setThemeMode(themeMode: ThemeMode) {
        dataSource.themeMode = themeMode
    }

    override fun setTextSize(textSize: TextSize) {
        dataSource.textSize = textSize
    }
}
