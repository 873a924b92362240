package com.brivedex.androidapp.features.pager

import android.content.Context
import androidx.core.os.bundleOf
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem
import fr.torralio.editorial.di.EditorialDependencies
import fr.torralio.editorial.di.EditorialDependenciesProvider
import fr.torralio.editorial.features.pager.EditorialConfiguration
import fr.torralio.editorial.features.pager.EditorialPagerFragment
import unnamed.TabPagerViewModel

/** The pager tab: the tab's pages (rubrics and web pages) through the editorial pager. */
class TabPagerFragment : EditorialPagerFragment() {

    lateinit var viewModel: TabPagerViewModel

    @Suppress("DEPRECATION")
    private val item: PagerTabBarItem get() = requireArguments().getParcelable(ARG_ITEM)!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        TabPagerComponent((context.applicationContext as EditorialDependenciesProvider).editorialDependencies, TabPagerFragmentModule(this, item))
            .inject(this)
    }

    override fun getEditorialConfiguration(): EditorialConfiguration = viewModel.configuration

    companion object {
        private const val ARG_ITEM = "item"

        fun newInstance(item: PagerTabBarItem) = TabPagerFragment().apply { arguments = bundleOf(ARG_ITEM to item) }
    }
}

/** The pager tab's view model from the app's services through [TabPagerFragmentModule] (wired by hand, as the
 * annotation processor does not see the AndroidX types). */
class TabPagerComponent(private val app: EditorialDependencies, private val module: TabPagerFragmentModule) {
    fun inject(fragment: TabPagerFragment) {
        fragment.viewModel = module.provideTabPagerViewModel(
            app.userInfoService(), app.analyticsTracker(), app.appLaunchInfoHelper(), app.appVisibilityHelper(),
            app.streamFilterConf(), app.streamFilterUserConf(),
        )
    }
}
