// PENDING placeholder until the editorial branch merges (delete then).
package com.brivedex.androidapp.features.pager

import androidx.fragment.app.Fragment
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerTabBarItem

class TabPagerFragment : Fragment() {
    companion object { fun newInstance(item: PagerTabBarItem) = TabPagerFragment() }
}
