/*
 * Bottom sheets that an article page opens. The base class lays out the rows a subclass returns in
 * a vertical column. Each subclass builds its view model in onAttach, from the editorial component
 * and a module given argumentsMap, and its rows read the actions back from that view model's
 * arguments. A row's click calls the page's onAction and then dismisses the sheet. page casts the
 * parent fragment, so a sheet only works as a child fragment of EditorialContentFragment.
 */
package fr.torralio.editorial.features.article

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.brivedex.androidapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import fr.torralio.editorial.di.EditorialComponent
import fr.torralio.editorial.features.article.bottombar.AlternateEditionsBottomBarAction
import fr.torralio.editorial.features.article.bottombar.EditorialBottomBarAction
import fr.torralio.editorial.features.article.bottombar.FavoriteEditorialBottomBarAction
import fr.torralio.editorial.features.article.bottombar.OfferArticleEditorialBottomBarAction
import fr.torralio.editorial.features.article.bottombar.SettingsEditorialBottomBarAction
import fr.torralio.editorial.features.article.bottombar.ShareEditorialBottomBarAction
import fr.torralio.editorial.features.article.di.EditorialContentActionBottomSheetDialogModule
import fr.torralio.editorial.features.article.di.EditorialMoreActionBottomSheetDialogModule
import fr.torralio.editorial.features.auth.di.AuthenticationIncitementBottomSheetDialogModule
import unnamed.AuthenticationIncitementViewModel
import unnamed.EditorialContentActionViewModel
import unnamed.EditorialMoreActionViewModel
import unnamed.NavigationCallbacks
import unnamed.SettingsNavigator

/** A bottom sheet of an article page: a column of rows, each a button that closes the sheet once it has acted. */
abstract class EditorialBottomSheetDialog : BottomSheetDialogFragment() {

    /** The sheet's arguments, as its view model's module takes them. */
    @Suppress("DEPRECATION")
    protected val argumentsMap: Map<String, Any> get() = requireArguments().let { bundle -> bundle.keySet().associateWith { bundle.get(it)!! } }

    /**
     * Built anew on each read through EditorialComponent.from, which needs the Application to
     * implement the provider.
     */
    internal val editorial: EditorialComponent get() = EditorialComponent.from(requireContext())

    /** The page that opened the sheet. */
    protected val page: EditorialContentFragment get() = requireParentFragment() as EditorialContentFragment

    /**
     * Called once per onCreateView; the rows are added top to bottom in list order.
     */
    protected abstract fun rows(context: Context): List<View>

    /**
     * The click runs before dismiss, so an action that reads page still finds the parent fragment.
     */
    protected fun row(context: Context, text: String, enabled: Boolean = true, click: () -> Unit) = Button(context).apply {
        this.text = text
        isEnabled = enabled
        setOnClickListener { click(); dismiss() }
    }

    /** A row of [action] of the bar, its title over its description. */
    protected fun row(context: Context, action: EditorialBottomBarAction, target: String?): View {
        // Example: a disabled alternate edition shows its title over disableDescriptionText, and
        // its row is disabled. A favourite shows the checked or unchecked title by its state. Any
        // other action shows its toString in a disabled row.
        val (text, enabled) = when (action) {
            is SettingsEditorialBottomBarAction -> "${action.titleText}\n${action.descriptionText}" to true
            is AlternateEditionsBottomBarAction ->
                "${action.titleText}\n${if (action.isEnabled) action.descriptionText else action.disableDescriptionText}" to action.isEnabled
            is OfferArticleEditorialBottomBarAction -> "${action.titleText}\n${action.descriptionText}" to action.isEnabled
            is FavoriteEditorialBottomBarAction -> (if (action.isFavorite) action.checkedtitleText else action.uncheckedtitleText) to true
            is ShareEditorialBottomBarAction -> action.titleText to true
            else -> action.toString() to false
        }
        // A null target makes the page act on its own element; a link makes it act on that
        // article.
        return row(context, text, enabled) { page.onAction(action, target) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            id = R.id.editorial_sheet
            orientation = LinearLayout.VERTICAL
            // rows gets the layout's context.
            rows(context).forEach(::addView)
        }

    companion object {
        /**
         * The key for the action list. The content-action sheet also stores its link under TARGET.
         */
        const val ACTIONS = "actions"
        const val TARGET = "target"

        /**
         * The actions are copied into an ArrayList because the bundle only takes that type.
         */
        internal fun arguments(actions: List<EditorialBottomBarAction>) = Bundle().apply { putParcelableArrayList(ACTIONS, ArrayList(actions)) }
    }
}

/** The further actions of an article, from its bar's "more". */
class EditorialMoreActionBottomSheetDialog : EditorialBottomSheetDialog() {
    /**
     * Set in onAttach, before onCreateView calls rows, which reads it.
     */
    lateinit var viewModel: EditorialMoreActionViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = with(editorial) {
            // The module gets the sheet's arguments and the sheet itself.
            EditorialMoreActionBottomSheetDialogModule(argumentsMap, this@EditorialMoreActionBottomSheetDialog)
                .provideMoreActionViewModel(analyticsTracker(), appLaunchInfoHelper(), appVisibilityHelper())
        }
    }

    /**
     * Throws when the view model's arguments hold no list under ACTIONS. Rows get a null target,
     * so actions apply to the page's own article.
     */
    @Suppress("UNCHECKED_CAST")
    override fun rows(context: Context) = (viewModel.arguments?.get(ACTIONS) as List<EditorialBottomBarAction>).map { row(context, it, null) }

    companion object {
        /**
         * Only ACTIONS is set, so argumentsMap holds that single entry.
         */
        fun newInstance(actions: List<EditorialBottomBarAction>) = EditorialMoreActionBottomSheetDialog().apply { arguments = arguments(actions) }
    }
}

/** The actions on an article that a rubric links to, from a long press on the link. */
class EditorialContentActionBottomSheetDialog : EditorialBottomSheetDialog() {
    /**
     * Set in onAttach, before rows reads it.
     */
    lateinit var viewModel: EditorialContentActionViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = with(editorial) {
            EditorialContentActionBottomSheetDialogModule(argumentsMap, this@EditorialContentActionBottomSheetDialog)
                .provideContentActionViewModel(analyticsTracker(), appLaunchInfoHelper(), appVisibilityHelper())
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun rows(context: Context) = (viewModel.arguments?.get(ACTIONS) as List<EditorialBottomBarAction>).map {
        // The cast throws when no link was stored under TARGET. Every row acts on that link's
        // article.
        row(context, it, viewModel.arguments?.get(TARGET) as String)
    }

    companion object {
        /**
         * Adds the long-pressed link to the action list's bundle.
         */
        fun newInstance(link: String, actions: List<EditorialBottomBarAction>) = EditorialContentActionBottomSheetDialog().apply {
            arguments = arguments(actions).apply { putString(TARGET, link) }
        }
    }
}

/** The invitation to log in before an action that needs an account, by the configuration's name for it. */
class AuthenticationIncitementBottomSheetDialog : EditorialBottomSheetDialog() {
    /**
     * Set in onAttach from the configuration named under NAME.
     */
    lateinit var viewModel: AuthenticationIncitementViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = with(editorial) {
            // !! throws when the sheet was not made with newInstance. argumentsMap also holds
            // NAME.
            AuthenticationIncitementBottomSheetDialogModule(
                argumentsMap, requireArguments().getString(NAME)!!, this@AuthenticationIncitementBottomSheetDialog,
            ).provideViewModel(authenticationIncitementConfiguration(), analyticsTracker(), appLaunchInfoHelper(), appVisibilityHelper())
        }
    }

    /**
     * A text and one login row. When the activity is not a NavigationCallbacks, the row only
     * closes the sheet.
     */
    override fun rows(context: Context) = listOf(
        TextView(context).apply { setText(R.string.editorial_authentication_incitement) },
        row(context, context.getString(R.string.editorial_log_in)) {
            (activity as? NavigationCallbacks)?.navigateTo(SettingsNavigator.AUTHENTICATION, null)
        },
    )

    companion object {
        const val NAME = "configuration_name"

        // The arguments hold only NAME, and no action list.
        fun newInstance(configurationName: String) = AuthenticationIncitementBottomSheetDialog().apply {
            arguments = Bundle().apply { putString(NAME, configurationName) }
        }
    }
}
