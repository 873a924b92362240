package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.brivedex.androidapp.R
import com.brivedex.androidapp.features.configuration.model.Configuration
import dagger.Module
import dagger.Provides
import fr.torralio.configuration.ConfManager
import fr.torralio.versionchecker.view.AppUpdaterActivity
import java.util.Date
import javax.inject.Inject

/** The addresses the update screen sends the user to. */
interface AppUpdaterStrings {
    /** The store page of the update that is required. */
    val forcedUpdateUrl: String?
    /** The store page of the update that is offered. */
    val suggestedUpdateUrl: String?
    /** The website, for devices the app no longer supports. */
    val websiteFallbackUrl: String?
}

class ConfAppUpdaterStrings(private val confManager: ConfManager<Configuration>) : AppUpdaterStrings {
    override val forcedUpdateUrl get() = confManager.getConfiguration().application?.forcedUpdateUrl
    override val suggestedUpdateUrl get() = confManager.getConfiguration().application?.suggestedUpdateUrl
    override val websiteFallbackUrl get() = confManager.getConfiguration().application?.websiteFallbackUrl
}

/** Applies the user's theme to the app, the update screen included. */
class UpdateSchemaManager(private val userSettingsService: UserSettingsService) {
    fun forceSchema() = AppCompatDelegate.setDefaultNightMode(
        when (userSettingsService.themeMode()) {
            ThemeMode.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            ThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            ThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
        }
    )
}

/** Starts the update screen in a state, with the address of that state. */
class AppUpdaterNavigator(private val strings: AppUpdaterStrings) {
    fun show(activity: Activity, state: ForcedUpdateState) {
        val url = when (state) {
            ForcedUpdateState.INCENTIVE -> strings.suggestedUpdateUrl
            ForcedUpdateState.FORCED -> strings.forcedUpdateUrl
            ForcedUpdateState.OUTDATED_OS -> strings.websiteFallbackUrl
        }
        // The offer is not made again before the configuration's timeout.
        if (state == ForcedUpdateState.INCENTIVE) ForcedUpdatePreferencesImpl(DefaultStorageServiceImpl(activity)).lastIncentiveDate = Date()
        activity.startActivity(
            Intent(activity, AppUpdaterActivity::class.java)
                .putExtra("update_state_type", state.ordinal)
                .putExtra("update_url", url)
        )
    }
}

class AppUpdaterConfig(private val strings: AppUpdaterStrings) {
    /** The update is offered only where there is a store page to offer. */
    fun isEnabled(): Boolean = strings.suggestedUpdateUrl != null
}

/**
 * The update screen's entry: its starter, its settings and the theme it applies.
 */
class ForcedUpdateHelper @Inject constructor(strings: AppUpdaterStrings, val schemaManager: UpdateSchemaManager) {
    val navigator = AppUpdaterNavigator(strings)
    val config = AppUpdaterConfig(strings)
}

/** The update screen's icon and texts. */
interface AppUpdaterResources {
    fun getIcon(): Int
    fun prepare()
    fun getIncentiveTitle(): CharSequence?
    fun getIncentiveDescription(): CharSequence?
    fun getDownloadNowButtonText(): CharSequence?
    fun getRemindLaterButtonText(): CharSequence?
    fun getForcedTitle(): CharSequence?
    fun getForcedDescription(): CharSequence?
    fun getOutdatedOsTitle(): CharSequence?
    fun getOutdatedOsDescription(): CharSequence?
    fun getOutdatedOsButtonText(): CharSequence?
}

class DefaultAppUpdaterResources(private val context: Context) : AppUpdaterResources {
    override fun getIcon() = R.drawable.versionchecker_icon
    override fun prepare() = Unit
    override fun getIncentiveTitle() = context.getText(R.string.versionchecker_incentive_title)
    override fun getIncentiveDescription() = context.getText(R.string.versionchecker_incentive_description)
    override fun getDownloadNowButtonText() = context.getText(R.string.versionchecker_download_now)
    override fun getRemindLaterButtonText() = context.getText(R.string.versionchecker_remind_later)
    override fun getForcedTitle() = context.getText(R.string.versionchecker_forced_title)
    override fun getForcedDescription() = context.getText(R.string.versionchecker_forced_description)
    override fun getOutdatedOsTitle() = context.getText(R.string.versionchecker_outdated_os_title)
    override fun getOutdatedOsDescription() = context.getText(R.string.versionchecker_outdated_os_description)
    override fun getOutdatedOsButtonText() = context.getText(R.string.versionchecker_outdated_os_button)
}

/** What the host does at the update screen's steps. */
interface AppUpdaterActivityCallback {
    fun onBackPressed(activity: Activity)
    fun onStart(activity: Activity)
    fun onResume()
}

/** Back closes the screen: after a forced update or an outdated OS, nothing of the app is left behind it. */
class DefaultAppUpdaterActivityCallback : AppUpdaterActivityCallback {
    override fun onBackPressed(activity: Activity) = activity.finish()
    override fun onStart(activity: Activity) = Unit
    override fun onResume() = Unit
}

/** What the update screen takes from the app. */
interface VersionCheckerComponent {
    fun appUpdaterActivityCallback(): AppUpdaterActivityCallback
    fun appUpdaterStrings(): AppUpdaterStrings
    fun appUpdaterResources(): AppUpdaterResources
    fun updateSchemaManager(): UpdateSchemaManager
    fun deviceInfo(): DeviceInfo
}

/** The Application, which gives the update screen its component. */
interface VersionCheckerComponentProvider {
    fun getVersionCheckerComponent(): VersionCheckerComponent?
}

@Module
class AppUpdaterModule {
    @Provides
    fun provideAppUpdaterActivityCallback(): AppUpdaterActivityCallback = DefaultAppUpdaterActivityCallback()

    @Provides
    fun provideAppUpdaterStrings(confManager: ConfManager<Configuration>): AppUpdaterStrings = ConfAppUpdaterStrings(confManager)

    @Provides
    fun provideAppUpdaterResources(context: Context): AppUpdaterResources = DefaultAppUpdaterResources(context)

    @Provides
    fun provideUpdateSchemaManager(userSettingsService: UserSettingsService) = UpdateSchemaManager(userSettingsService)
}

private fun Activity.open(url: String?) {
    url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
}

/** Opens the store page of the offered update and leaves the screen. */
class IncentiveDownloadClickListener(private val activity: Activity, private val url: String?) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.open(url)
        activity.finish()
    }
}

/** Opens the store page of the required update; the screen stays. */
class ForcedDownloadClickListener(private val activity: Activity, private val url: String?) : View.OnClickListener {
    override fun onClick(view: View) = activity.open(url)
}

class RemindLaterClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) = activity.finish()
}

/** Opens the address that the screen was started with, for a result under [requestCode]. */
class ActivityActionClickListener(private val activity: Activity, private val requestCode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val url = activity.intent.getStringExtra("update_url") ?: return
        activity.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode)
    }
}
