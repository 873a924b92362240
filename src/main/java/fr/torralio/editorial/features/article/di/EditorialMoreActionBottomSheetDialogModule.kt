/*
 * Supplies a Dagger binding for EditorialMoreActionViewModel, fetched through a ViewModelProvider
 * tied to the given fragment. The arguments map and injected helpers reach the view model only
 * when the fragment's store has none yet.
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
import unnamed.EditorialMoreActionViewModel

@Module
internal class EditorialMoreActionBottomSheetDialogModule(
    private val arguments: Map<String, Any>?,
    private val fragment: Fragment
) {
    @Provides
    fun provideMoreActionViewModel(
        analytics: AnalyticsTracker,
        appLaunchInfoHelper: AppLaunchInfoHelper,
        appVisibilityHelper: AppVisibilityHelper
    ): EditorialMoreActionViewModel = ViewModelProvider(fragment, object : ViewModelProvider.Factory {
        // The factory disregards modelClass and always constructs EditorialMoreActionViewModel.
        // The cast holds because get requests exactly that class.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            EditorialMoreActionViewModel(arguments, analytics, appLaunchInfoHelper, appVisibilityHelper, fragment) as T
    }).get(EditorialMoreActionViewModel::class.java)
}
