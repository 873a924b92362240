/*
 * Shows the elements of an EditorialConfiguration in a ViewPager2, with one
 * EditorialContentFragment per element built by a FragmentStateAdapter, and ties a tab strip to
 * the pager. onViewCreated must find the pager before showConfiguration runs, because
 * showConfiguration installs a new adapter and mediator on it. The first page is applied only
 * after that. Subclasses can supply the configuration by overriding getEditorialConfiguration; by
 * default it is the Parcelable that newInstance puts in the arguments under ARG_CONFIGURATION.
 */
package fr.torralio.editorial.features.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brivedex.androidapp.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import fr.torralio.editorial.features.article.EditorialContentFragment

/**
 * Pages through the elements of its [EditorialConfiguration], one [EditorialContentFragment] each. The
 * pages of a tab show their titles in a tab strip; articles have none.
 */
open class EditorialPagerFragment : PagerFragment() {

    /**
     * Assigned in onViewCreated, so pager() and showConfiguration throw if they are called before
     * the view exists.
     */
    private lateinit var viewPager: ViewPager2

    override fun pager(): ViewPager2 = viewPager

    @Suppress("DEPRECATION")
    open fun getEditorialConfiguration(): EditorialConfiguration? = arguments?.getParcelable(ARG_CONFIGURATION)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_editorial_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager = view.findViewById(R.id.editorial_pager)
        val configuration = getEditorialConfiguration()
        showConfiguration(configuration)
        // The position is applied only on a first creation, so the pager's restored state keeps
        // the page the user was on after recreation; a null configuration leaves the pager at its
        // start.
        if (savedInstanceState == null && configuration != null) viewPager.setCurrentItem(configuration.position, false)
    }

    /** Shows the pages of [configuration]; the tab's screen calls it again when its pages change. */
    protected fun showConfiguration(configuration: EditorialConfiguration?) {
        val elements = configuration?.elements.orEmpty()
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = elements.size
            // The item id is derived from the element's id rather than from its position, so a
            // page keeps its fragment when showConfiguration swaps in a list where that element
            // sits elsewhere.
            override fun getItemId(position: Int): Long = elements[position].id.hashCode().toLong()
            // Must agree with getItemId: the adapter drops the saved fragments of ids this returns
            // false for after the list changes.
            override fun containsItem(itemId: Long): Boolean = elements.any { it.id.hashCode().toLong() == itemId }
            // The last argument is true only for an article configuration.
            override fun createFragment(position: Int): Fragment =
                EditorialContentFragment.newInstance(elements[position], position, configuration is EditorialConfiguration.EditorialArticleConfiguration)
        }
        val tabs = requireView().findViewById<TabLayout>(R.id.editorial_tabs)
        // The strip is shown only for a pager configuration; articles and a null configuration
        // hide it.
        tabs.visibility = if (configuration is EditorialConfiguration.EditorialPagerConfiguration) View.VISIBLE else View.GONE
        // The mediator reads titles from the same list as the adapter; an element without a
        // pageTabConfiguration gets a null tab title.
        TabLayoutMediator(tabs, viewPager) { tab, position ->
            tab.text = elements[position].pageTabConfiguration?.title
        }.attach()
    }

    companion object {
        const val ARG_CONFIGURATION = "editorial_configuration"

        fun newInstance(configuration: EditorialConfiguration) = EditorialPagerFragment().apply {
            arguments = bundleOf(ARG_CONFIGURATION to configuration)
        }
    }
}
