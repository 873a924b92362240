// Stand-in for FragNavController (com.ncapdevi:frag-nav, not served by the registries reached here): one
// stack of fragments per bottom tab, shown in one container, with the members the app calls. Only the shown
// fragment is resumed: a hidden one is held at STARTED, as the library's own switch takes it out of the resumed state.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

class FragNavController(private val fragmentManager: FragmentManager, @IdRes private val containerId: Int) {

    /** The first fragment of each tab, set before [initialize]. */
    var rootFragments: List<Fragment> = emptyList()

    private var stacks: List<ArrayDeque<Fragment>> = emptyList()

    var currentStackIndex = 0
        private set

    val currentFrag: Fragment? get() = stacks.getOrNull(currentStackIndex)?.lastOrNull()

    val isRootFragment: Boolean get() = (stacks.getOrNull(currentStackIndex)?.size ?: 0) <= 1

    /** Shows the tab at [index], or the one saved in [savedInstanceState]; fragments the activity restored are replaced. */
    fun initialize(index: Int = 0, savedInstanceState: Bundle? = null) {
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.filter { it.id == containerId }.forEach { transaction.remove(it) }
        currentStackIndex = savedInstanceState?.getInt(KEY_CURRENT_INDEX, index) ?: index
        stacks = rootFragments.map { ArrayDeque(listOf(it)) }
        rootFragments.forEachIndexed { i, fragment ->
            transaction.add(containerId, fragment)
            if (i != currentStackIndex) transaction.hideScreen(fragment)
        }
        transaction.commitNow()
    }

    fun switchTab(index: Int) {
        if (index == currentStackIndex || index !in stacks.indices) return
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.hideScreen(it) }
        currentStackIndex = index
        currentFrag?.let { transaction.showScreen(it) }
        transaction.commitNow()
    }

    fun pushFragment(fragment: Fragment) {
        val stack = stacks.getOrNull(currentStackIndex) ?: return
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.hideScreen(it) }
        transaction.add(containerId, fragment).commitNow()
        stack.addLast(fragment)
    }

    /** Removes the top fragment of the current tab; false when only its root is left. */
    fun popFragment(): Boolean {
        val stack = stacks.getOrNull(currentStackIndex) ?: return false
        if (stack.size <= 1) return false
        val top = stack.removeLast()
        fragmentManager.beginTransaction().remove(top).showScreen(stack.last()).commitNow()
        return true
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CURRENT_INDEX, currentStackIndex)
    }

    private fun FragmentTransaction.hideScreen(fragment: Fragment) = hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED)

    private fun FragmentTransaction.showScreen(fragment: Fragment) = show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)

    private companion object {
        const val KEY_CURRENT_INDEX = "fragnav_current_index"
    }
}
