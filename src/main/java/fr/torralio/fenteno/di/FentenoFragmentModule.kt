/*
 * Dagger module tied to one PurchaselyFragment that supplies its PurchaselyViewModel through a
 * ViewModelProvider keyed on that fragment. The factory lambda runs only when the fragment's store
 * holds no such view model yet. Otherwise the stored instance is returned.
 */
package fr.torralio.fenteno.di

import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.PurchaselyFragment
import unnamed.PurchaselyViewModel

@Module
internal class FentenoFragmentModule(
    private val fragment: PurchaselyFragment
) {

    /**
     * The component resolves these three arguments on every call. Only the first call for a given
     * fragment store uses them, and later calls get the cached view model.
     */
    @Provides
    fun provideFentenoViewModel(
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): PurchaselyViewModel =
        ViewModelProvider(
            fragment,
            ViewModelFactory {
                PurchaselyViewModel(
                    analytics,
                    appLaunchInfoHelper,
                    appVisibilityHelper,
                    fragment
                )
            }
        ).get(PurchaselyViewModel::class.java)

}
