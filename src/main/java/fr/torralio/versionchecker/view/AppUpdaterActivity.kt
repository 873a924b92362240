/*
 * Shows a full-screen update prompt. Its text and its one or two buttons depend on an integer
 * update state taken from the launching intent. onCreate fills the @Inject fields by hand from the
 * application's VersionCheckerComponent and inflates the layout. It then reads the device size
 * class before anything else runs, because the margin, iconSize and buttonPadding getters and
 * applyTextAppearance all map that size class to a dimension or style resource. Back, start and
 * resume events go to appUpdaterActivityCallback. Every successful onCreate ends by forcing the
 * schema on forcedUpdateHelper's schema manager.
 */
package fr.torralio.versionchecker.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.brivedex.androidapp.R
import javax.inject.Inject
import unnamed.ActivityActionClickListener
import unnamed.AppUpdaterActivityCallback
import unnamed.AppUpdaterModule
import unnamed.AppUpdaterResources
import unnamed.AppUpdaterStrings
import unnamed.DeviceInfo
import unnamed.DeviceInfo.Size
import unnamed.ForcedDownloadClickListener
import unnamed.ForcedUpdateHelper
import unnamed.IncentiveDownloadClickListener
import unnamed.RemindLaterClickListener
import unnamed.UpdateStateType
import unnamed.VersionCheckerComponentProvider
import unnamed.bindView
import unnamed.gone
import unnamed.setTextStyle
import unnamed.visible

class AppUpdaterActivity : AppCompatActivity() {
    /**
     * Receives back presses and the start and resume events. It is lateinit and only assigned
     * inside onCreate, so any use before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appUpdaterActivityCallback: AppUpdaterActivityCallback

    @Inject
    lateinit var updateStrings: AppUpdaterStrings

    @Inject
    internal lateinit var appUpdaterResources: AppUpdaterResources

    /**
     * Built in onCreate from the component's strings and updateSchemaManager rather than taken
     * from the component. Only its schemaManager is used here, at the end of onCreate.
     */
    @Inject
    lateinit var forcedUpdateHelper: ForcedUpdateHelper

    @Inject
    lateinit var deviceInfo: DeviceInfo

    /**
     * These views come from the activity_update_forced layout, so onCreate reads them only after
     * setContentView.
     */
    private val relativeLayoutView: View by bindView(R.id.relativeLayout)

    val titleView: TextView by bindView(R.id.update_screen_title)
    private val descriptionView: TextView by bindView(R.id.update_screen_description)
    val downloadNowButton: MaterialButton by bindView(R.id.update_screen_button_download_now)
    val downloadLaterButton: MaterialButton by bindView(R.id.update_screen_button_download_later)
    private val iconView: ImageView by bindView(R.id.update_screen_icon)

    /**
     * Stays S until onCreate replaces it with the value from deviceInfo.getScreenSize. Every
     * sizing and styling lookup below branches on it.
     */
    private var deviceScreenSize: Size = Size.S

    /**
     * super is not called, so the default back handling happens only if the callback performs it.
     */
    override fun onBackPressed() {
        appUpdaterActivityCallback.onBackPressed(this)
    }

    /**
     * The block runs only when applicationContext implements VersionCheckerComponentProvider and
     * returns a non-null component. Otherwise the trailing error throws IllegalStateException.
     * Each !! throws NullPointerException if the component returns null for that accessor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppUpdaterModule()
        (applicationContext as? VersionCheckerComponentProvider)?.getVersionCheckerComponent()?.let { versionCheckerComponent ->
            appUpdaterActivityCallback = versionCheckerComponent.appUpdaterActivityCallback()!!
            updateStrings = versionCheckerComponent.appUpdaterStrings()!!
            appUpdaterResources = versionCheckerComponent.appUpdaterResources()!!
            forcedUpdateHelper = ForcedUpdateHelper(
                versionCheckerComponent.appUpdaterStrings()!!,
                versionCheckerComponent.updateSchemaManager()!!
            )
            deviceInfo = versionCheckerComponent.deviceInfo()!!

            // Called only after all collaborators are assigned, and only on the success path.
            super.onCreate(savedInstanceState)

            setContentView(R.layout.activity_update_forced)

            // Must run before the getters and applyTextAppearance below, or they would size
            // everything for the default S.
            deviceScreenSize = deviceInfo.getScreenSize(this)

            // Applies the size-dependent margin as left and right padding only; top and bottom are
            // zero.
            relativeLayoutView.setPadding(
                margin,
                0,
                margin,
                0
            )

            // The icon's layout params are changed in place before the first layout pass, so width
            // and height both use the size-class icon dimension.
            iconView.layoutParams.apply {
                width = iconSize
                height = iconSize
            }

            (titleView.layoutParams as? MarginLayoutParams)?.let { lp ->
                lp.topMargin = resources.getDimensionPixelSize(
                    when (deviceScreenSize) {
                        // The title top margin has four steps, with L and XL sharing one. The safe
                        // cast skips this when the params are not MarginLayoutParams, and the same
                        // holds for the three blocks below.
                        Size.XS -> R.dimen.lmd_version_checker_title_top_margin_xs
                        Size.S -> R.dimen.lmd_version_checker_title_top_margin_s
                        Size.M -> R.dimen.lmd_version_checker_title_top_margin_m
                        Size.L, Size.XL -> R.dimen.lmd_version_checker_title_top_margin_l_xl
                    }
                )
            }

            (descriptionView.layoutParams as? MarginLayoutParams)?.let { lp ->
                lp.topMargin = resources.getDimensionPixelSize(
                    when (deviceScreenSize) {
                        // The description margin merges XS with S as well as L with XL.
                        Size.XS, Size.S -> R.dimen.lmd_version_checker_desc_margin_top_xs_s
                        Size.M -> R.dimen.lmd_version_checker_desc_margin_top_m
                        Size.L, Size.XL -> R.dimen.lmd_version_checker_desc_margin_top_l_xl
                    }
                )
            }

            (downloadNowButton.layoutParams as? MarginLayoutParams)?.let { lp ->
                lp.topMargin = resources.getDimensionPixelSize(
                    when (deviceScreenSize) {
                        // Sets the first button's top margin; the block below does the same for
                        // the second button with its own dimensions.
                        Size.XS -> R.dimen.lmd_version_checker_button_margin_top_xs
                        Size.S -> R.dimen.lmd_version_checker_button_margin_top_s
                        Size.M -> R.dimen.lmd_version_checker_button_margin_top_m
                        Size.L, Size.XL -> R.dimen.lmd_version_checker_button_margin_top_l_xl
                    }
                )
            }

            (downloadLaterButton.layoutParams as? MarginLayoutParams)?.let { lp ->
                lp.topMargin = resources.getDimensionPixelSize(
                    when (deviceScreenSize) {
                        Size.XS -> R.dimen.lmd_version_checker_second_button_margin_top_xs
                        Size.S -> R.dimen.lmd_version_checker_second_button_margin_top_s
                        Size.M -> R.dimen.lmd_version_checker_second_button_margin_top_m
                        Size.L, Size.XL -> R.dimen.lmd_version_checker_second_button_margin_top_l_xl
                    }
                )
            }

            // Sets vertical padding only and zeroes the horizontal padding on both buttons,
            // whether or not the second is later hidden.
            downloadNowButton.setPadding(0, buttonPadding, 0, buttonPadding)
            downloadLaterButton.setPadding(0, buttonPadding, 0, buttonPadding)

            iconView.setImageResource(appUpdaterResources.getIcon())

            // prepare runs after the icon is set and before any title or description text is read
            // from appUpdaterResources.
            appUpdaterResources.prepare()

            // The extra defaults to -1 when absent. getOrNull then gives null for -1 or for any
            // index at or past the enum's size, which selects the else branch.
            val updateStateType = intent.getIntExtra("update_state_type", -1)
            // May be null when the extra is missing; it is handed to the click listeners
            // unchanged.
            val updateUrl = intent.getStringExtra("update_url")

            when (UpdateStateType.entries.getOrNull(updateStateType)) {
                // This is the only state that shows both buttons. It makes the second button
                // visible and uses the two-button title style.
                UpdateStateType.INCENTIVE -> {
                    applyTextAppearance(titleNumberButtons = 2)

                    appUpdaterResources.getIncentiveTitle()
                    titleView.text = "Une nouvelle version est disponible"
                    descriptionView.text = appUpdaterResources.getIncentiveDescription()
                    appUpdaterResources.getDownloadNowButtonText()
                    downloadNowButton.text = "T\u00e9l\u00e9charger maintenant"
                    appUpdaterResources.getRemindLaterButtonText()
                    downloadLaterButton.text = "Me le rappeler plus tard"

                    downloadLaterButton.visible()
                    downloadNowButton.setOnClickListener(IncentiveDownloadClickListener(this, updateUrl))
                    downloadLaterButton.setOnClickListener(RemindLaterClickListener(this))
                }

                // The title comes from getForcedTitle and falls back to the fixed text when that
                // returns null. The second button is removed from layout with gone.
                UpdateStateType.FORCED -> {
                    applyTextAppearance(titleNumberButtons = 1)

                    titleView.text = appUpdaterResources.getForcedTitle()
                        ?: "Veuillez mettre \u00e0 jour l\u2019application"
                    appUpdaterResources.getForcedDescription()
                    descriptionView.text = "Cette version de l\u2019application n\u2019est plus support\u00e9e.\n\nMerci de t\u00e9l\u00e9charger la nouvelle version disponible sur le Play Store."
                    appUpdaterResources.getDownloadNowButtonText()
                    downloadNowButton.text = "T\u00e9l\u00e9charger maintenant"

                    downloadNowButton.setOnClickListener(ForcedDownloadClickListener(this, updateUrl))
                    downloadLaterButton.gone()
                }

                // The primary button opens ActivityActionClickListener instead of the update URL,
                // and it is made visible explicitly.
                UpdateStateType.OUTDATED_OS -> {
                    applyTextAppearance(titleNumberButtons = 1)

                    appUpdaterResources.getOutdatedOsTitle()
                    titleView.text = "Une mise \u00e0 jour est requise"
                    appUpdaterResources.getOutdatedOsDescription()
                    descriptionView.text = "Le syst\u00e8me de votre appareil n\u2019est plus compatible. Veuillez mettre \u00e0 jour votre syst\u00e8me et l\u2019application.\n\nPour continuer \u00e0 suivre l\u2019actualit\u00e9, vous pouvez consulter notre site internet."
                    appUpdaterResources.getOutdatedOsButtonText()
                    downloadNowButton.text = "Continuer sur le site"

                    downloadNowButton.setOnClickListener(ActivityActionClickListener(this, 3))
                    downloadLaterButton.gone()
                    downloadNowButton.visible()
                }

                else -> {
                    // Nothing
                }
            }

            // Runs for every state, including the unmatched else case.
            forcedUpdateHelper.schemaManager.forceSchema()
        }
            ?: error("VersionCheckerComponent not implemented: $applicationContext")
    }

    override fun onStart() {
        super.onStart()
        // The callback runs after the platform's onStart has completed.
        appUpdaterActivityCallback.onStart(this)
    }

    override fun onResume() {
        // Here the callback runs before super.onResume, the reverse of onStart.
        appUpdaterActivityCallback.onResume()
        super.onResume()
    }

    /**
     * The button count only changes the title style on XS: 2 picks the TwoButton style and any
     * other value picks OneButton. For example, XS with 1 gives Title_OneButton_XS, while S with 2
     * still gives Title_S. The description and both button styles depend on the size class alone.
     */
    fun applyTextAppearance(titleNumberButtons: Int) {
        if (deviceScreenSize == Size.XS) {
            if (titleNumberButtons > 2) {
                // No title style is defined for more than two buttons
            }
            if (titleNumberButtons == 2) {
                titleView.setTextStyle(
                    R.style.VersionChecker_TextAppearance_Title_TwoButton_XS
                )
            } else {
                titleView.setTextStyle(
                    R.style.VersionChecker_TextAppearance_Title_OneButton_XS
                )
            }
        }

        if (deviceScreenSize == Size.S) {
            titleView.setTextStyle(
                R.style.VersionChecker_TextAppearance_Title_S
            )
        }

        if (deviceScreenSize == Size.M) {
            titleView.setTextStyle(
                R.style.VersionChecker_TextAppearance_Title_M
            )
        }

        if (deviceScreenSize == Size.L || deviceScreenSize == Size.XL) {
            titleView.setTextStyle(
                R.style.VersionChecker_TextAppearance_Title_L_XL
            )
        }

        descriptionView.setTextStyle(
            when (deviceScreenSize) {
                Size.XS -> R.style.VersionChecker_TextAppearance_Description_XS
                Size.S -> R.style.VersionChecker_TextAppearance_Description_S
                Size.M -> R.style.VersionChecker_TextAppearance_Description_M
                Size.L, Size.XL -> R.style.VersionChecker_TextAppearance_Description_L_XL
            }
        )

        // XS, S and M share one primary button style; L and XL share another. The secondary button
        // follows the same split below.
        downloadNowButton.setTextStyle(
            when (deviceScreenSize) {
                Size.XS, Size.S, Size.M -> R.style.VersionChecker_TextAppearance_Primary_Button_XS_S_M
                Size.L, Size.XL -> R.style.VersionChecker_TextAppearance_Primary_Button_L_XL
            }
        )

        downloadLaterButton.setTextStyle(
            when (deviceScreenSize) {
                Size.XS, Size.S, Size.M -> R.style.VersionChecker_TextAppearance_Secondary_Button_XS_S_M
                Size.L, Size.XL -> R.style.VersionChecker_TextAppearance_Secondary_Button_L_XL
            }
        )
    }

    /**
     * This is the only lookup with separate L and XL dimensions. Each read recomputes the value
     * from the current deviceScreenSize.
     */
    val margin: Int
        get() {
            return resources.getDimensionPixelSize(
                when (deviceScreenSize) {
                    Size.XS -> R.dimen.lmd_version_checker_margin_xs
                    Size.S -> R.dimen.lmd_version_checker_margin_s
                    Size.M -> R.dimen.lmd_version_checker_margin_m
                    Size.L -> R.dimen.lmd_version_checker_margin_l
                    Size.XL -> R.dimen.lmd_version_checker_margin_xl
                }
            )
        }

    /**
     * Read twice in onCreate, once for width and once for height, giving a square icon.
     */
    val iconSize: Int
        get() {
            return resources.getDimensionPixelSize(
                when (deviceScreenSize) {
                    Size.XS -> R.dimen.lmd_version_checker_icon_size_xs
                    Size.S -> R.dimen.lmd_version_checker_icon_size_s
                    Size.M -> R.dimen.lmd_version_checker_icon_size_m
                    Size.L, Size.XL -> R.dimen.lmd_version_checker_icon_size_l_xl
                }
            )
        }

    /**
     * S and M share one padding value here, unlike the margin lookups.
     */
    val buttonPadding: Int
        get() {
            return resources.getDimensionPixelSize(
                when (deviceScreenSize) {
                    Size.XS -> R.dimen.lmd_version_checker_button_padding_xs
                    Size.S, Size.M -> R.dimen.lmd_version_checker_button_padding_s_m
                    Size.L, Size.XL -> R.dimen.lmd_version_checker_button_padding_l_xl
                }
            )
        }

    companion object {
        const val initialValue = 0
    }
}
