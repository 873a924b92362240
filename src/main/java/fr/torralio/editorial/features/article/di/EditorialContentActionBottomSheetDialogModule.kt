/*
 * Supplies a Dagger binding for EditorialContentActionViewModel, taken from a ViewModelProvider
 * scoped to the given fragment, so repeated provisions share one instance for as long as the
 * fragment's ViewModelStore holds it.
 */
package fr.torralio.editorial.features.article.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import fr.torralio.foundation.visibility.AppVisibilityHelper
import unnamed.AnalyticsTracker
import unnamed.AppLaunchInfoHelper
import unnamed.EditorialContentActionViewModel

@Module
internal class EditorialContentActionBottomSheetDialogModule(
    private val arguments: Map<String, Any>?,
    private val fragment: Fragment
) {
    @Provides
    fun provideContentActionViewModel(
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): EditorialContentActionViewModel = ViewModelProvider(fragment, object : ViewModelProvider.Factory {
        // The factory runs only when the fragment's store has no instance yet. It ignores
        // modelClass and builds this one type, so the unchecked cast holds because get passes that
        // same class.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            EditorialContentActionViewModel(arguments, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) as T
    }).get(EditorialContentActionViewModel::class.java)
}
