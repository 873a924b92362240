/*
 * Builds the settings screens as fragments, each injected from the settings component in onAttach
 * and paired with a view model derived from SettingsScreenViewModel. Buttons call view model
 * methods; those that reach the server go through run(), which publishes a loading state, does the
 * work on the holder's io dispatcher, then publishes SUCCESS or ERROR into the state LiveData that
 * showState turns into a message. The settings menu rebuilds its entries whenever the user service
 * reports a new user, through a listener the view model removes in onCleared. The login screen
 * hands Google's activity result to its view model and, after a password login, delivers its own
 * result to MainActivity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brivedex.androidapp.R
import com.brivedex.androidapp.analytics.source.ScreenSource
import com.brivedex.androidapp.features.home.MainActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import fr.torralio.foundation.visibility.AppVisibilityHelper
import fr.torralio.settings.authentication.di.AuthenticationFragmentModule
import fr.torralio.settings.core.di.SettingsComponent
import fr.torralio.settings.password.change.di.ChangePasswordFragmentModule
import fr.torralio.settings.password.forgot.di.ForgotPasswordFragmentModule
import fr.torralio.settings.postsubscription.di.PostSubscriptionFragmentModule
import fr.torralio.settings.restore.di.RestorePurchaseFragmentModule
import fr.torralio.settings.settings.Parameters
import fr.torralio.settings.settings.ViewSource
import fr.torralio.settings.settings.ViewState
import fr.torralio.settings.settings.di.SettingsFragmentModule
import fr.torralio.settings.subscription.di.SubscriptionFragmentModule
import fr.torralio.settings.textsize.di.TextSizeSettingsFragmentModule
import fr.torralio.user.authentication.models.SocialOptInUserInfo
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * The settings screens and their view models.
 */

/** A settings screen's view model: its state, and its page views reported under its screen. */
abstract class SettingsScreenViewModel(
    private val screen: ScreenSource,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
) : BaseViewModel(analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {
    /**
     * The first state is IDLE and not loading, so showState writes an empty message until some
     * work starts.
     */
    val state = MutableLiveData(ViewState(ViewStatus.IDLE, ViewSource(screen, null)))

    /**
     * Every page view carries only the screen's name, lower-cased.
     */
    override fun trackPageView(analyticsSource: AnalyticsSource) =
        track(AnalyticsTrackingEvent(AnalyticsTrackingData(mapOf("screen" to screen.name.lowercase())), analyticsSource))

    /** Runs [work] on [holder]'s io dispatcher, loading meanwhile; then the state is SUCCESS or ERROR, with [parameters]. */
    protected fun run(holder: DefaultHolder, parameters: Parameters? = null, work: suspend () -> Boolean) {
        // One source serves both the loading and the final state of a run.
        val source = ViewSource(screen, null)
        // LiveData.setValue must run on the main thread, so run() must be called from it; the
        // final write below stays there too, since viewModelScope runs on the main dispatcher.
        state.value = ViewState(ViewStatus.IDLE, source, isLoading = true, parameters = parameters)
        // The launch is tied to the view model: once it is cleared the coroutine is cancelled and
        // no final state is written.
        viewModelScope.launch {
            val done = withContext(holder.io) { work() }
            // The parameters travel into the final state so observers can tell which action
            // finished; AuthenticationFragment relies on this to send its result only after a
            // password login.
            state.value = ViewState(if (done) ViewStatus.SUCCESS else ViewStatus.ERROR, source, parameters = parameters)
        }
    }
}

class SettingsViewModel(
    private val dispatcher: DefaultHolder,
    private val userInfoService: UserInfoService,
    private val userAuthService: UserAuthService,
    private val settingsMenuData: SettingsMenuData,
    private val userSettingsService: UserSettingsService,
    private val settingsConfiguration: AecSettingsConfiguration,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
) : SettingsScreenViewModel(ScreenSource.SETTINGS, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {
    /**
     * The list is computed once for the user current at construction; the listener below replaces
     * it afterwards.
     */
    val entries = MutableLiveData(settingsMenuData.entries(userInfoService.getCurrentUser(), settingsConfiguration))
    /**
     * postValue may be called from any thread, so the entries update whichever thread the user
     * service notifies on; only the new user, the second argument, is used.
     */
    private val userListener: (UserInfo, UserInfo) -> Unit = { _, user -> entries.postValue(settingsMenuData.entries(user, settingsConfiguration)) }

    init {
        // Paired with the removal in onCleared; without it the user service would keep calling
        // into a cleared view model.
        userInfoService.addListener(userListener)
    }

    fun themeMode() = userSettingsService.themeMode()

    /** Keeps [themeMode] and shows the app in it at once. */
    fun selectTheme(themeMode: ThemeMode) {
        userSettingsService.setThemeMode(themeMode)
        // The night mode applies to the whole app at once, and AppCompat may recreate the started
        // activities to show it.
        AppCompatDelegate.setDefaultNightMode(
            when (themeMode) {
                ThemeMode.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                ThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                ThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            }
        )
    }

    fun logout() = userAuthService.logout()

    override fun onCleared() {
        super.onCleared()
        userInfoService.removeListener(userListener)
    }
}

class TextSizeViewModel(
    private val userSettingsService: UserSettingsService,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
) : SettingsScreenViewModel(ScreenSource.TEXT_SIZE, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {
    /**
     * Starts from the stored size; select stores the new size and updates this value, which moves
     * the selected button.
     */
    val textSize = MutableLiveData(userSettingsService.getTextSize())

    fun select(size: TextSize) {
        userSettingsService.setTextSize(size)
        textSize.value = size
    }
}

class AuthenticationViewModel(
    private val dispatcher: DefaultHolder,
    private val userAuthService: UserAuthService,
    private val userInfoService: UserInfoService,
    private val userSsoService: UserSsoService,
    private val userModuleConfiguration: UserModuleConfiguration,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
) : SettingsScreenViewModel(ScreenSource.LOGIN, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {

    /**
     * AuthenticationParameters(email) marks this run as a password login, unlike the
     * GoogleParameters of googleSignIn.
     */
    fun login(email: String, password: String) =
        run(dispatcher, Parameters.AuthenticationParameters(email)) { userAuthService.login(email, password) }

    /** Google's answer to the sign-in screen, whose code the account server trades for its token. */
    fun googleSignIn(data: Intent?) {
        // The result is read only from a successful task, because reading a failed task's result
        // throws; a failed or null intent gives a null account.
        val account = GoogleSignIn.getSignedInAccountFromIntent(data).takeIf { it.isSuccessful }?.result
        val userInfo = account?.let { SocialOptInUserInfo(it.email, it.givenName, it.familyName) }
        // The work is true only when there is an account with an ID token and the account server
        // returns a token for it; for example, a cancelled sign-in gives a null account, hence
        // false, hence ERROR. The returned token itself is not kept here.
        run(dispatcher, Parameters.GoogleParameters(data, userInfo)) { account?.idToken?.let { userSsoService.googleRefreshToken(it) } != null }
    }
}

class ForgotPasswordViewModel(
    private val dispatcher: Dispatcher,
    private val userAuthService: UserAuthService,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
) : SettingsScreenViewModel(ScreenSource.LOST_PASSWORD, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {
    /**
     * SUCCESS only when a reset address is configured and the server accepts the request; a
     * network failure is reported by UserAuthService and also ends in ERROR.
     */
    fun request(email: String) = run(dispatcher) { userAuthService.requestPasswordReset(email) }
}

class ChangePasswordViewModel(
    private val dispatcher: Dispatcher,
    private val userAuthService: UserAuthService,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
) : SettingsScreenViewModel(ScreenSource.CHANGE_PASSWORD, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {
    /**
     * On success UserAuthService also keeps the new password for the next silent login.
     */
    fun change(oldPassword: String, newPassword: String) = run(dispatcher) { userAuthService.changePassword(oldPassword, newPassword) }
}

class RestorePurchaseViewModel(
    private val dispatcher: Dispatcher,
    private val subscriptionService: SubscriptionService,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
) : SettingsScreenViewModel(ScreenSource.RESTORE_PURCHASE, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {
    /** SUCCESS when the store holds a running subscription; ERROR when it holds none or cannot be reached. */
    fun restore() = run(dispatcher) {
        // BillingException is an IOException, so a store that cannot be reached ends in ERROR
        // instead of failing the coroutine.
        try {
            subscriptionService.restorePurchases()
        } catch (e: IOException) {
            false
        }
    }
}

class SubscriptionViewModel(
    private val dispatcher: DefaultHolder,
    private val settingsConfiguration: AecSettingsConfiguration,
    private val subscriptionService: SubscriptionService,
    private val transactionService: TransactionService,
    private val productsService: ProductsService,
    private val subscriptionEmbeddedContentService: SubscriptionEmbeddedContentService,
    private val schemeService: SchemeService,
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    private val fragment: Fragment,
    private val storeConfiguration: AecStoreConfiguration,
    private val webviewService: WebviewService,
) : SettingsScreenViewModel(ScreenSource.SUBSCRIPTION, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) {
    /** SUCCESS when the store holds a subscription that the account server knows as running. */
    fun load() = run(dispatcher) {
        // Same check as restore; the fragment calls load each time its view is built, so the
        // message reflects the store at that moment.
        try {
            subscriptionService.restorePurchases()
        } catch (e: IOException) {
            false
        }
    }

    /**
     * The close goes through the scheme service with this view model's fragment.
     */
    fun close() = schemeService.close(fragment)
}

class PostSubscriptionViewModel(
    analytics: AnalyticsTracker,
    appLaunchInfoHelper: AppLaunchInfoHelper,
    appVisibilityHelper: AppVisibilityHelper,
    fragment: Fragment,
) : SettingsScreenViewModel(ScreenSource.POST_SUBSCRIPTION, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment)

/** A settings screen: built through the settings component, which the Application's services feed. */
abstract class SettingsScreenFragment : NavigationFragment(), TracedScreen {
    override var pendingSource: AnalyticsSource? = null
    /**
     * Lazy, so the component is built on first use in onAttach, when requireContext has a context;
     * read before attach it would throw.
     */
    internal val component by lazy { SettingsComponent.create(requireContext()) }
    /**
     * Filled by each subclass's inject call in onAttach, so it may be used only once the fragment
     * is attached.
     */
    @Inject lateinit var navigation: SettingsNavigationConfiguration

    /** A column of [views], scrolling. */
    protected fun column(vararg views: View): View = ScrollView(requireContext()).apply {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The padding is in pixels, not dp.
            setPadding(32, 32, 32, 32)
            views.forEach { addView(it) }
        })
    }

    protected fun text(text: String) = TextView(requireContext()).apply { this.text = text }

    protected fun button(text: String, onClick: () -> Unit) = Button(requireContext()).apply {
        this.text = text
        setOnClickListener { onClick() }
    }

    protected fun field(hint: String, password: Boolean = false) = EditText(requireContext()).apply {
        this.hint = hint
        // Password fields hide their text; all the others take an e-mail address.
        inputType = InputType.TYPE_CLASS_TEXT or if (password) InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    /** Shows in [view] the message of [viewModel]'s state: [success] or [error] once its work is done. */
    protected fun showState(viewModel: SettingsScreenViewModel, view: TextView, success: String, error: String) =
        viewModel.state.observe(viewLifecycleOwner) { state ->
            view.text = when {
                // Loading is tested before status, so a loading state always shows this text; an
                // IDLE state that is not loading shows an empty message.
                state.isLoading -> "Chargement…"
                state.status == ViewStatus.SUCCESS -> success
                state.status == ViewStatus.ERROR -> error
                else -> ""
            }
        }
}

class SettingsFragment : SettingsScreenFragment() {
    @Inject lateinit var viewModel: SettingsViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs after super.onAttach and before onCreateView reads viewModel or
        // navigation.
        component.settings(SettingsFragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Every new entries list clears the column and rebuilds it, so menu buttons never pile up
        // across user changes.
        viewModel.entries.observe(viewLifecycleOwner) { entries ->
            list.removeAllViews()
            // Only THEME and LOGOUT have null routes and both are handled by name, so every entry
            // reaching the last branch has a route and route!! holds.
            entries.forEach { entry ->
                when (entry) {
                    SettingsMenuEntry.THEME -> {
                        list.addView(text(entry.label))
                        // One button per mode; the selected flag is read once, when the list is
                        // built, and changes only when the list is rebuilt.
                        THEMES.forEach { (mode, label) ->
                            list.addView(button(label) { viewModel.selectTheme(mode) }.apply { isSelected = viewModel.themeMode() == mode })
                        }
                    }
                    // Logout goes straight to the auth service; the menu turns back to LOGIN only
                    // when the user listener reports the change.
                    SettingsMenuEntry.LOGOUT -> list.addView(button(entry.label) { viewModel.logout() })
                    else -> list.addView(button(entry.label) { navigation.open(entry.route!!) })
                }
            }
        }
        // The title sits above the entries list in one scrolling column.
        return column(text("Réglages"), list)
    }

    private companion object {
        /**
         * Fixed order and French labels of the theme buttons.
         */
        val THEMES = listOf(ThemeMode.SYSTEM to "Automatique", ThemeMode.LIGHT to "Clair", ThemeMode.DARK to "Sombre")
    }
}

class TextSizeSettingsFragment : SettingsScreenFragment() {
    @Inject lateinit var viewModel: TextSizeViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component.textSize(TextSizeSettingsFragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The buttons are built once; the observer below only moves the selected flag, so exactly
        // one button shows the current size.
        val buttons = SIZES.map { (size, label) -> size to button(label) { viewModel.select(size) } }
        viewModel.textSize.observe(viewLifecycleOwner) { current -> buttons.forEach { (size, button) -> button.isSelected = size == current } }
        return column(text("Taille du texte"), *buttons.map { it.second }.toTypedArray())
    }

    private companion object {
        /**
         * SMALL to EXTRA_LARGE, shown top to bottom in this order.
         */
        val SIZES = listOf(TextSize.SMALL to "Petit", TextSize.MEDIUM to "Moyen", TextSize.LARGE to "Grand", TextSize.EXTRA_LARGE to "Très grand")
    }
}

/**
 * The login screen. Once the user is logged in, its result goes to the activity under the request code of its
 * [REQUEST_CODE] property (10, restore, unless the opener asks for another), naming the [ROUTE] to show, if any.
 */
class AuthenticationFragment : SettingsScreenFragment() {
    @Inject lateinit var viewModel: AuthenticationViewModel
    @Inject lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Its value is sent back to the activity as the result's source extra.
     */
    val analyticsSource: AnalyticsSource? = AnalyticsSource(ScreenSource.LOGIN)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component.authentication(AuthenticationFragmentModule(this)).inject(this)
    }

    /** The properties the screen was opened with. */
    fun properties(): Map<String, Any?>? = arguments?.let { arguments -> arguments.keySet().associateWith { @Suppress("DEPRECATION") arguments.get(it) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_authentication, container, false).apply {
            val email = findViewById<EditText>(R.id.email)
            val password = findViewById<EditText>(R.id.password)
            // Both fields are read when the button is pressed, not when the view is built.
            findViewById<View>(R.id.login).setOnClickListener { viewModel.login(email.text.toString(), password.text.toString()) }
            findViewById<View>(R.id.forgot_password).setOnClickListener { navigation.open(SettingsNavigator.FORGOT_PASSWORD) }
            findViewById<View>(R.id.google_sign_in).setOnClickListener {
                // The answer comes back through onActivityResult under GOOGLE_SIGN_IN.
                @Suppress("DEPRECATION") startActivityForResult(googleSignInClient.signInIntent, GOOGLE_SIGN_IN)
            }
            // Password and Google logins share the same two messages.
            showState(viewModel, findViewById(R.id.message), "Vous êtes connecté.", "Identifiants incorrects.")
            // Only a successful password login sends the result; a Google login that succeeds
            // shows the message and stays on this screen.
            viewModel.state.observe(viewLifecycleOwner) { state ->
                if (state.status == ViewStatus.SUCCESS && state.parameters is Parameters.AuthenticationParameters) sendResult()
            }
        }

    @Deprecated("Google sign-in answers through the activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
        // Every other request code goes to the parent only.
        if (requestCode == GOOGLE_SIGN_IN) viewModel.googleSignIn(data)
    }

    private fun sendResult() {
        // Without arguments an empty Bundle stands in, giving no route and the default request
        // code.
        val arguments = arguments ?: Bundle()
        val data = Intent().putExtra("activity_result_extra_source", analyticsSource?.value)
        arguments.getString(ROUTE)?.let { data.putExtra(NavigationServiceImpl.EXTRA_ROUTE, it) }
        // The argument may be of any type and is turned into text and then a number: 42 or "42"
        // give 42, while "abc" or a missing key give LOGIN_RESTORE, 10. The result then goes
        // straight into MainActivity's onActivityResult with RESULT_OK, and nowhere if the
        // activity is another type.
        @Suppress("DEPRECATION") val requestCode = arguments.get(REQUEST_CODE)?.toString()?.toIntOrNull() ?: LOGIN_RESTORE
        (activity as? MainActivity)?.onActivityResult(requestCode, Activity.RESULT_OK, data)
    }

    companion object {
        /**
         * Argument key of the request code that sendResult reports to the activity.
         */
        const val REQUEST_CODE = "request_code"
        /**
         * Argument key of the route added to the result under NavigationServiceImpl.EXTRA_ROUTE.
         */
        const val ROUTE = "route"
        const val LOGIN_RESTORE = 10
        /**
         * Matched in onActivityResult to pick out Google's answer.
         */
        private const val GOOGLE_SIGN_IN = 9001
    }
}

class ForgotPasswordFragment : SettingsScreenFragment() {
    @Inject lateinit var viewModel: ForgotPasswordViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component.forgotPassword(ForgotPasswordFragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val email = field("E-mail")
        val message = text("")
        // The observer is registered before the view is returned, bound to the view lifecycle, so
        // it stops with the view.
        showState(viewModel, message, "Un e-mail vous a été envoyé.", "La demande n'a pas abouti.")
        // The address is read when the button is pressed.
        return column(text("Mot de passe oublié"), email, button("Envoyer") { viewModel.request(email.text.toString()) }, message)
    }
}

class ChangePasswordFragment : SettingsScreenFragment() {
    @Inject lateinit var viewModel: ChangePasswordViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component.changePassword(ChangePasswordFragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val old = field("Mot de passe actuel", password = true)
        val new = field("Nouveau mot de passe", password = true)
        val message = text("")
        // SUCCESS needs both a configured change address and the server's acceptance.
        showState(viewModel, message, "Votre mot de passe a été changé.", "Le mot de passe n'a pas été changé.")
        // Both fields are read when the button is pressed; nothing here checks them before
        // sending.
        return column(text("Changer de mot de passe"), old, new, button("Valider") { viewModel.change(old.text.toString(), new.text.toString()) }, message)
    }
}

class RestorePurchaseFragment : SettingsScreenFragment() {
    @Inject lateinit var viewModel: RestorePurchaseViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component.restorePurchase(RestorePurchaseFragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val message = text("")
        showState(viewModel, message, "Votre abonnement a été restauré.", "Aucun abonnement à restaurer.")
        // Each press starts a new run, showing the loading text again until the store answers.
        return column(text("Restaurer mes achats"), button("Restaurer") { viewModel.restore() }, message)
    }
}

class SubscriptionFragment : SettingsScreenFragment() {
    @Inject lateinit var viewModel: SubscriptionViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component.subscription(SubscriptionFragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val message = text("")
        showState(viewModel, message, "Votre abonnement est actif.", "Vous n'avez pas d'abonnement actif.")
        // Started after showState is registered, so the loading message is shown while the store
        // is queried.
        viewModel.load()
        // The restore button opens the restore screen by route rather than restoring here; the
        // close button goes through the view model.
        return column(
            text("Mon abonnement"), message,
            button("Restaurer mes achats") { navigation.open(SettingsNavigator.RESTORE_PURCHASE) },
            button("Fermer") { viewModel.close() },
        )
    }
}

class PostSubscriptionFragment : SettingsScreenFragment() {
    @Inject lateinit var viewModel: PostSubscriptionViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component.postSubscription(PostSubscriptionFragmentModule(this)).inject(this)
    }

    /**
     * Continuer closes the screen through the navigation's close.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        column(text("Merci pour votre abonnement !"), button("Continuer") { navigation.close() })
}
