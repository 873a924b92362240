// PENDING placeholder until the hometabs branch merges (delete then).
package com.brivedex.androidapp.features.webview

import androidx.fragment.app.Fragment
import com.brivedex.androidapp.features.configuration.model.tabbar.WebTabBarItem

class TabWebViewFragment : Fragment() {
    companion object { fun newInstance(item: WebTabBarItem) = TabWebViewFragment() }
}
