/*
 * Dagger subcomponent that injects a MenuFragment using MenuFragmentModule's bindings.
 */
package com.brivedex.androidapp.features.menu

import dagger.Subcomponent
import unnamed.MenuFragment

@Subcomponent(modules = [MenuFragmentModule::class])
interface MenuFragmentComponent {
    fun inject(fragment: MenuFragment)
}
