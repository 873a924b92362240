/*
 * Wires a purchase screen's dependencies by hand. create reads the app's services from the
 * Application, which must implement FentenoDependenciesProvider. It passes them to a FentenoModule
 * and pairs that with a FentenoFragmentModule built for the fragment. inject then writes the
 * fragment's service and view model from those modules, so create must come before inject.
 */
package fr.torralio.fenteno.di

import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.InternalPurchaselyService
import unnamed.PurchaselyFragment
import unnamed.PurchaselyModuleConfiguration

/** The app's services that the purchase screens use: the app's component gives them. */
interface FentenoDependencies {
    fun analyticsTracker(): AnalyticsTracker
    fun internalFentenoService(): InternalPurchaselyService
    fun appLaunchInfoHelper(): AppLaunchInfoHelper
    fun appVisibilityHelper(): AppVisibilityHelper
    fun fentenoModuleConfiguration(): PurchaselyModuleConfiguration
}

/** The Application, which hands the purchase screens the app's services. */
interface FentenoDependenciesProvider {
    val fentenoDependencies: FentenoDependencies
}

/** One purchase screen's dependencies: the app's services through [FentenoModule], its view model. */
internal class FentenoComponent(private val fentenoModule: FentenoModule, private val fragmentModule: FentenoFragmentModule) {
    /**
     * The view model receives the tracker, launch info helper and visibility helper from
     * FentenoModule, and the service field is set from the same module.
     */
    fun inject(fragment: PurchaselyFragment) {
        fragment.internalFentenoService = fentenoModule.provideInternalFentenoService()
        fragment.viewModel = fragmentModule.provideFentenoViewModel(
            fentenoModule.provideAnalyticsTracker(), fentenoModule.provideAppLaunchInfoHelper(), fentenoModule.provideAppVisibilityHelper(),
        )
    }

    companion object {
        fun create(fragment: PurchaselyFragment): FentenoComponent {
            // Needs an attached fragment, since requireContext throws otherwise; the cast throws
            // ClassCastException when the Application does not implement
            // FentenoDependenciesProvider.
            val app = (fragment.requireContext().applicationContext as FentenoDependenciesProvider).fentenoDependencies
            return FentenoComponent(
                FentenoModule(
                    app.analyticsTracker(), app.internalFentenoService(), app.appLaunchInfoHelper(),
                    app.appVisibilityHelper(), app.fentenoModuleConfiguration(),
                ),
                FentenoFragmentModule(fragment),
            )
        }
    }
}
