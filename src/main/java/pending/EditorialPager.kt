// PENDING placeholder until the editorial branch merges (delete then).
package fr.torralio.editorial.features.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

open class PagerFragment : Fragment() {
    fun pager(): ViewPager2 = ViewPager2(requireContext())
}

class EditorialPagerFragment : PagerFragment() {
    fun getEditorialConfiguration(): EditorialConfiguration? = null
}

sealed class EditorialConfiguration {
    class EditorialArticleConfiguration : EditorialConfiguration()
}
