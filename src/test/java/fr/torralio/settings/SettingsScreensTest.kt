package fr.torralio.settings

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.di.module.NetworkModule
import com.brivedex.androidapp.di.module.ParserModule
import com.brivedex.androidapp.features.configuration.ConfModule
import com.brivedex.androidapp.features.settings.cookies.CookieModule
import com.brivedex.androidapp.features.settings.di.ServiceNetworkModule
import com.brivedex.androidapp.features.settings.di.SubscriptionServiceModule
import com.brivedex.androidapp.features.settings.di.UserServiceModule
import com.brivedex.androidapp.features.source.UserInterceptorModule
import com.brivedex.stubs.AccountServer
import fr.torralio.settings.core.di.SettingsDependencies
import fr.torralio.settings.core.di.SettingsDependenciesProvider
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AnalyticsEvent
import unnamed.AnalyticsSource
import unnamed.AnalyticsTracker
import unnamed.AppHeadersConfiguration
import unnamed.AppLaunchInfoHelper
import unnamed.AssetFileManager
import unnamed.AuthenticationFragment
import unnamed.ConfDataRepository
import unnamed.ConfFileProviderImpl
import unnamed.ConfParser
import unnamed.DefaultStorageServiceImpl
import unnamed.DeviceInfo
import unnamed.ErrorBuilder
import unnamed.ForgotPasswordFragment
import unnamed.InternalTransactionObserverImpl
import unnamed.LmdError
import unnamed.ObsLegacyUserInfosService
import unnamed.ObsSettingsConfiguration
import unnamed.ObsStoreConfiguration
import unnamed.ObsUserModuleConfiguration
import unnamed.RefreshConfDataUseCase
import unnamed.RestorePurchaseFragment
import unnamed.SettingsFragment
import unnamed.SettingsNavigationConfiguration
import unnamed.TextSize
import unnamed.TextSizeSettingsFragment
import unnamed.ThemeMode
import unnamed.UserInterceptorServiceImpl
import unnamed.UserSettingsDataSource
import unnamed.UserSettingsServiceImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsTestApp::class)
class SettingsScreensTest {

    private val app = RuntimeEnvironment.getApplication() as SettingsTestApp
    private val storage = DefaultStorageServiceImpl(app)
    private val moshi = ParserModule().provideMoshi()
    private val server = AccountServer()
    private val opened = mutableListOf<String>()
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<AppCompatActivity>>()

    private val errorBuilder = object : ErrorBuilder {
        override fun isAnalyticsAllowed() = true
        override fun reportError(lmdError: LmdError) = Unit
        override fun getSupportEmail() = ""
        override fun onErrorScreenShown() = Unit
        override fun onErrorScreenDismissed() = Unit
    }
    private val tracker = object : AnalyticsTracker {
        override fun trackEvent(event: AnalyticsEvent, source: AnalyticsSource?) = Unit
    }
    private val confManager = ConfModule().run {
        val selector = confSelector(app, confPreferences(storage), DeviceInfo(app))
        val assets = assetConfStorage(AssetFileManager(app), configurationParser(ConfParser(moshi)))
        val repository = confRepository(ConfDataRepository(assets, fileConfStorage(confFileProvider(ConfFileProviderImpl()), moshi), assets))
        confManager(repository, RefreshConfDataUseCase(repository, selector, storage), selector)
    }
    private val userSettings get() = UserSettingsServiceImpl(app, confManager, UserSettingsDataSource(app), none())

    /** The app's services, as its modules build them, with the store answering unpaid. */
    private fun dependencies(): SettingsDependencies {
        val users = UserServiceModule()
        val cookies = CookieModule()
        val network = ServiceNetworkModule()
        val configuration = ObsUserModuleConfiguration(confManager, storage)
        val accountManager = users.provideAccountManager(app)
        val accountService = users.createAccountService(accountManager, app.packageName, errorBuilder)
        val jar = cookies.createCookieJarService()
        val cookiesCache = cookies.createCookiesCacheService(storage, cookies.createCookieListMapper(moshi))
        val cookieManager = cookies.createCookieManager(
            cookies.createCookieMigrationService(accountManager, accountService, cookiesCache), cookiesCache, jar, errorBuilder
        )
        val legacy = ObsLegacyUserInfosService()
        val cache = users.createUserCacheService(storage, users.createCacheUserInfoJsonMapper(moshi), legacy)
        val userInfo = users.createUserInfoService(configuration, cache, tracker)
        val headers = NetworkModule().provideHeadersInterceptor(
            AppHeadersConfiguration(app), UserInterceptorModule().provideService(UserInterceptorServiceImpl(users.bindUserInfoService(userInfo)))
        )
        val api = network.createUserApiService(network.createOkHttpClient(app, jar, network.createSslSocketFactory(), headers), moshi)
        val login = users.createUserLoginService(
            userInfo, users.createUserCredentialsService(accountService, configuration, legacy, errorBuilder), cache,
            users.createUserAuthApiService(configuration, api, cookieManager, errorBuilder), errorBuilder, configuration, tracker,
        )
        val store = SubscriptionServiceModule()
        val billing = store.createBillingService(store.createBillingBuilder(app))
        val storeConfiguration = ObsStoreConfiguration(confManager, configuration)
        val observer = InternalTransactionObserverImpl()
        val products = store.createProductsService(billing, storeConfiguration, errorBuilder)
        val transactions = store.createTransactionService(
            observer, storeConfiguration, products, store.createPurchaseHistoryService(billing, errorBuilder), billing, errorBuilder,
        )
        val subscriptions = store.createSubscriptionService(configuration, api, storeConfiguration, errorBuilder, transactions)
        return object : SettingsDependencies {
            override fun applicationVarsService() = none<unnamed.ApplicationVarsService>()
            override fun userSettingsService() = userSettings
            override fun analyticsTracker() = tracker
            override fun errorBuilder() = errorBuilder
            override fun moshi() = moshi
            override fun userAPINetworkService() = api
            override fun userModuleConfiguration() = configuration
            override fun aecSettingsConfiguration() = ObsSettingsConfiguration(confManager)
            override fun settingsCmpConfiguration() = none<unnamed.SettingsCmpConfiguration>()
            override fun settingsNavigationConfiguration() = object : SettingsNavigationConfiguration {
                override fun open(route: String, properties: Map<String, Any?>?) {
                    opened += route
                }
                override fun close() = false
            }
            override fun aecStoreConfiguration() = storeConfiguration
            override fun aecTransactionObserver() = observer
            override fun appVisibilityHelper() = none<fr.torralio.foundation.visibility.AppVisibilityHelper>()
            override fun appLaunchInfoHelper() = object : AppLaunchInfoHelper {
                override val launchSource = null
            }
            override fun webviewService() = none<unnamed.WebviewService>()
            override fun userInfoService() = userInfo
            override fun userLoginService() = login
            override fun subscriptionService() = subscriptions
            override fun transactionService() = transactions
            override fun productsService() = products
        }
    }

    @Before
    fun setUp() {
        server.addAccount(EMAIL, PASSWORD)
        storage.putString(ObsUserModuleConfiguration.USER_SERVER, server.origin)
        app.settingsDependencies = dependencies()
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        server.close()
    }

    @Test
    fun themeAndTextSizeChosenOnTheScreensTakeEffect() {
        val settings = show(SettingsFragment())
        settings.withText("Sombre").performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(ThemeMode.DARK, userSettings.themeMode())
        assertEquals("dark", userSettings.nightModeToClassName)
        // the menu offers login to an anonymous user, and opens the text-size screen under its route
        settings.withText("Taille du texte").performClick()
        assertEquals(listOf("AecTextSize"), opened)

        show(TextSizeSettingsFragment()).withText("Très grand").performClick()
        assertEquals(TextSize.EXTRA_LARGE, userSettings.getTextSize())
        assertEquals("text-extra-large", userSettings.getTextSize().clazz)
    }

    @Test
    fun loginFromTheAuthenticationScreenWithAWrongThenTheRightPassword() {
        val screen = show(AuthenticationFragment())
        val userInfo = app.settingsDependencies.userInfoService()
        screen.withText("E-mail").let { (it as EditText).setText(EMAIL) }
        (screen.withText("Mot de passe") as EditText).setText("wrong")
        screen.withText("Se connecter").performClick()
        assertEquals("Identifiants incorrects.", message(screen.findViewById(com.brivedex.androidapp.R.id.message)))
        assertFalse(userInfo.getCurrentUser().isLoggedIn())

        (screen.withText("Mot de passe") as EditText).setText(PASSWORD)
        screen.withText("Se connecter").performClick()
        assertEquals("Vous êtes connecté.", message(screen.findViewById(com.brivedex.androidapp.R.id.message)))
        assertEquals(EMAIL, userInfo.getCurrentUser().email)
    }

    @Test
    fun forgotPasswordRequestReachesTheAccountServer() {
        val screen = show(ForgotPasswordFragment())
        (screen.withText("E-mail") as EditText).setText(EMAIL)
        screen.withText("Envoyer").performClick()
        assertEquals("Un e-mail vous a été envoyé.", message(screen.lastText()))

        server.close()
        screen.withText("Envoyer").performClick()
        assertEquals("La demande n'a pas abouti.", message(screen.lastText()))
    }

    @Test
    fun restorePurchaseFindsNothingWhileTheStoreAnswersUnpaid() {
        val screen = show(RestorePurchaseFragment())
        screen.withText("Restaurer").performClick()
        assertEquals("Aucun abonnement à restaurer.", message(screen.lastText()))
    }

    private fun show(fragment: Fragment): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { screens += it }.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    /** The message [view] shows once the screen's work is done. */
    private fun message(view: TextView): String {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val text = view.text.toString()
            if (text.isNotEmpty() && text != "Chargement…") return text
            Thread.sleep(10)
        }
        return view.text.toString()
    }

    private fun View.all(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).all() } } ?: emptySequence())

    private fun View.withText(text: String): TextView =
        all().filterIsInstance<TextView>().first { it.text.toString() == text || it.hint?.toString() == text }

    private fun View.lastText(): TextView = all().filterIsInstance<TextView>().last()

    private inline fun <reified T> none(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as T

    private companion object {
        const val EMAIL = "reader@example.org"
        const val PASSWORD = "s3cret"
    }
}

/** The application of the settings screens' test: it hands them the services the test builds. */
class SettingsTestApp : Application(), SettingsDependenciesProvider {
    override lateinit var settingsDependencies: SettingsDependencies
}
