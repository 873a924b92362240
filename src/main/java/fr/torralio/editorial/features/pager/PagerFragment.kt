package fr.torralio.editorial.features.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

/**
 * A screen made of a horizontal pager. The home screen turns the pager's swipe off and on while a
 * child view (a carousel in a page) needs the horizontal gestures.
 */
abstract class PagerFragment : Fragment() {

    abstract fun pager(): ViewPager2
}
