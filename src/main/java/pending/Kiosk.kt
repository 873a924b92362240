// PENDING placeholder until the hometabs branch merges (delete then).
package com.brivedex.androidapp.features.magazine

import androidx.fragment.app.Fragment
import com.brivedex.androidapp.features.configuration.model.tabbar.TabBarItem

class KioskFragment : Fragment() {
    companion object { fun newInstance(item: TabBarItem) = KioskFragment() }
}
