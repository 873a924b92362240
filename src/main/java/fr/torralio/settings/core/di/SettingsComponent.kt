/*
 * Builds the settings library's Dagger graph from services that the host Application exposes. The
 * Application implements SettingsDependenciesProvider, and SettingsComponent.create reaches it
 * through any Context and reads every service from SettingsDependencies once. It wraps most of
 * them in the core modules, binds the rest directly as instances, then asks the generated
 * DaggerSettingsComponent factory for the component. A screen then calls one of the component's
 * methods with its fragment module to get its own subcomponent, which sees all core bindings and
 * injects that fragment. The Application must implement the provider before any screen calls
 * create.
 */
package fr.torralio.settings.core.di

import android.app.Application
import android.content.Context
import com.squareup.moshi.Moshi
import dagger.BindsInstance
import dagger.Component
import dagger.Subcomponent
import fr.torralio.embeddedcontent.EmbeddedContentManager
import fr.torralio.foundation.visibility.AppVisibilityHelper
import fr.torralio.settings.authentication.di.AuthenticationFragmentModule
import fr.torralio.settings.core.module.AnalyticsModule
import fr.torralio.settings.core.module.ContextModule
import fr.torralio.settings.core.module.ErrorModule
import fr.torralio.settings.core.module.GoogleSignInModule
import fr.torralio.settings.core.module.ParserModule
import fr.torralio.settings.core.module.SchemeServiceModule
import fr.torralio.settings.core.module.ServiceNetworkModule
import fr.torralio.settings.core.module.SettingsConfigurationModule
import fr.torralio.settings.password.change.di.ChangePasswordFragmentModule
import fr.torralio.settings.password.change.di.ChangePasswordModule
import fr.torralio.settings.password.forgot.di.ForgotPasswordFragmentModule
import fr.torralio.settings.password.forgot.di.ForgotPasswordModule
import fr.torralio.settings.postsubscription.di.PostSubscriptionFragmentModule
import fr.torralio.settings.postsubscription.di.PostSubscriptionModule
import fr.torralio.settings.restore.di.RestorePurchaseFragmentModule
import fr.torralio.settings.restore.di.RestorePurchaseModule
import fr.torralio.settings.settings.di.SettingsFragmentModule
import fr.torralio.settings.settings.di.SettingsModule
import fr.torralio.settings.subscription.di.SubscriptionFragmentModule
import fr.torralio.settings.subscription.di.SubscriptionModule
import fr.torralio.settings.textsize.di.TextSizeSettingsFragmentModule
import fr.torralio.settings.textsize.di.TextSizeSettingsModule
import fr.torralio.user.authentication.internal.UserAPINetworkService
import unnamed.AecSettingsConfiguration
import unnamed.AecStoreConfiguration
import unnamed.AecTransactionObserver
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.ApplicationVarsService
import unnamed.AuthenticationFragment
import unnamed.ChangePasswordFragment
import unnamed.DeviceInfo
import unnamed.ErrorBuilder
import unnamed.ForgotPasswordFragment
import unnamed.PostSubscriptionFragment
import unnamed.ProductsService
import unnamed.RestorePurchaseFragment
import unnamed.SettingsCmpConfiguration
import unnamed.SettingsFragment
import unnamed.SettingsNavigationConfiguration
import unnamed.SubscriptionFragment
import unnamed.SubscriptionService
import unnamed.TextSizeSettingsFragment
import unnamed.TransactionService
import unnamed.UserInfoService
import unnamed.UserLoginService
import unnamed.UserModuleConfiguration
import unnamed.UserSettingsService
import unnamed.WebviewService

/** The app's services that the settings screens use: the app's component gives them. */
interface SettingsDependencies {
    /**
     * create calls each getter once per component it builds, so a component holds whatever each
     * getter returned at that moment; these first six feed ContextModule, AnalyticsModule,
     * ErrorModule, ParserModule and ServiceNetworkModule.
     */
    fun applicationVarsService(): ApplicationVarsService
    fun userSettingsService(): UserSettingsService
    fun analyticsTracker(): AnalyticsTracker
    fun errorBuilder(): ErrorBuilder
    fun moshi(): Moshi
    fun userAPINetworkService(): UserAPINetworkService
    /**
     * These nine, down to webviewService, all go into SettingsConfigurationModule.
     */
    fun userModuleConfiguration(): UserModuleConfiguration
    fun aecSettingsConfiguration(): AecSettingsConfiguration
    fun settingsCmpConfiguration(): SettingsCmpConfiguration
    fun settingsNavigationConfiguration(): SettingsNavigationConfiguration
    fun aecStoreConfiguration(): AecStoreConfiguration
    fun aecTransactionObserver(): AecTransactionObserver
    fun appVisibilityHelper(): AppVisibilityHelper
    fun appLaunchInfoHelper(): AppLaunchInfoHelper
    fun webviewService(): WebviewService
    fun userInfoService(): UserInfoService
    fun userLoginService(): UserLoginService
    fun subscriptionService(): SubscriptionService
    fun transactionService(): TransactionService
    fun productsService(): ProductsService
}

/** The Application, which hands the settings screens the app's services. */
interface SettingsDependenciesProvider {
    /**
     * Implemented by the Application itself, since create reaches it through
     * Context.applicationContext.
     */
    val settingsDependencies: SettingsDependencies
}

/**
 * The settings library's component: its core modules, built from the app's services, and one subcomponent a screen.
 */
@Component(
    modules = [
        ContextModule::class, AnalyticsModule::class, ErrorModule::class, ParserModule::class, ServiceNetworkModule::class,
        SettingsConfigurationModule::class, SchemeServiceModule::class, GoogleSignInModule::class,
    ]
)
/**
 * Each method returns a new subcomponent that inherits every binding of this component and adds
 * the modules named on its annotation; the module passed in is the instance Dagger uses for that
 * screen's fragment module.
 */
internal interface SettingsComponent {
    fun settings(module: SettingsFragmentModule): SettingsScreenComponent
    fun textSize(module: TextSizeSettingsFragmentModule): TextSizeScreenComponent
    /**
     * Authentication has no separate screen module: its subcomponent lists only the fragment
     * module.
     */
    fun authentication(module: AuthenticationFragmentModule): AuthenticationScreenComponent
    fun changePassword(module: ChangePasswordFragmentModule): ChangePasswordScreenComponent
    fun forgotPassword(module: ForgotPasswordFragmentModule): ForgotPasswordScreenComponent
    fun subscription(module: SubscriptionFragmentModule): SubscriptionScreenComponent
    fun postSubscription(module: PostSubscriptionFragmentModule): PostSubscriptionScreenComponent
    fun restorePurchase(module: RestorePurchaseFragmentModule): RestorePurchaseScreenComponent

    /**
     * Dagger generates the implementation behind DaggerSettingsComponent.factory();
     * SchemeServiceModule and GoogleSignInModule are in the component's module list but are not
     * parameters here, so Dagger must create those itself.
     */
    @Component.Factory
    interface Factory {
        /**
         * Suppresses a lint rule on parameter count, which this list exceeds because each module
         * built from app services and each directly bound service is a parameter.
         */
        @Suppress("LongParameterList")
        fun create(
            contextModule: ContextModule,
            analyticsModule: AnalyticsModule,
            errorModule: ErrorModule,
            parserModule: ParserModule,
            serviceNetworkModule: ServiceNetworkModule,
            settingsConfigurationModule: SettingsConfigurationModule,
            @BindsInstance userInfoService: UserInfoService,
            @BindsInstance userLoginService: UserLoginService,
            @BindsInstance subscriptionService: SubscriptionService,
            @BindsInstance transactionService: TransactionService,
            @BindsInstance productsService: ProductsService,
        ): SettingsComponent
    }

    companion object {
        /** The component of the app that [context] belongs to, the Application being a [SettingsDependenciesProvider]. */
        fun create(context: Context): SettingsComponent {
            // applicationContext lets a caller pass an activity or any other Context and still
            // reach the one Application.
            val application = context.applicationContext as Application
            // This cast throws ClassCastException when the Application does not implement
            // SettingsDependenciesProvider.
            val app = (application as SettingsDependenciesProvider).settingsDependencies
            // Nothing here caches the result, so each call builds a separate graph with its own
            // EmbeddedContentManager and DeviceInfo; arguments follow the factory's order, with
            // the five bound services last.
            return DaggerSettingsComponent.factory().create(
                ContextModule(
                    application, application.packageName, EmbeddedContentManager(), app.applicationVarsService(),
                    app.userSettingsService(), DeviceInfo(application),
                ),
                AnalyticsModule(app.analyticsTracker()),
                ErrorModule(app.errorBuilder()),
                ParserModule(app.moshi()),
                ServiceNetworkModule(app.userAPINetworkService()),
                SettingsConfigurationModule(
                    app.userModuleConfiguration(), app.aecSettingsConfiguration(), app.settingsCmpConfiguration(),
                    app.settingsNavigationConfiguration(), app.aecStoreConfiguration(), app.aecTransactionObserver(),
                    app.appVisibilityHelper(), app.appLaunchInfoHelper(), app.webviewService(),
                ),
                app.userInfoService(), app.userLoginService(), app.subscriptionService(), app.transactionService(),
                app.productsService(),
            )
        }
    }
}

/**
 * Each screen subcomponent pairs that screen's module with its fragment module and exposes only an
 * inject method, which fills the fragment's injected members; the fragment module instance comes
 * from the matching SettingsComponent method.
 */
@Subcomponent(modules = [SettingsModule::class, SettingsFragmentModule::class])
internal interface SettingsScreenComponent { fun inject(fragment: SettingsFragment) }

@Subcomponent(modules = [TextSizeSettingsModule::class, TextSizeSettingsFragmentModule::class])
internal interface TextSizeScreenComponent { fun inject(fragment: TextSizeSettingsFragment) }

@Subcomponent(modules = [AuthenticationFragmentModule::class])
internal interface AuthenticationScreenComponent { fun inject(fragment: AuthenticationFragment) }

@Subcomponent(modules = [ChangePasswordModule::class, ChangePasswordFragmentModule::class])
internal interface ChangePasswordScreenComponent { fun inject(fragment: ChangePasswordFragment) }

@Subcomponent(modules = [ForgotPasswordModule::class, ForgotPasswordFragmentModule::class])
internal interface ForgotPasswordScreenComponent { fun inject(fragment: ForgotPasswordFragment) }

/**
 * The subscription, post-subscription and restore-purchase screens follow the same pattern, and
 * none of these subcomponents declares a scope.
 */
@Subcomponent(modules = [SubscriptionModule::class, SubscriptionFragmentModule::class])
internal interface SubscriptionScreenComponent { fun inject(fragment: SubscriptionFragment) }

@Subcomponent(modules = [PostSubscriptionModule::class, PostSubscriptionFragmentModule::class])
internal interface PostSubscriptionScreenComponent { fun inject(fragment: PostSubscriptionFragment) }

@Subcomponent(modules = [RestorePurchaseModule::class, RestorePurchaseFragmentModule::class])
internal interface RestorePurchaseScreenComponent { fun inject(fragment: RestorePurchaseFragment) }
