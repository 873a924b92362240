/*
 * Dagger subcomponent, created through AppComponent with a MonBriveDexFragmentModule, that injects
 * a MonNouvelObsFragment.
 */
package com.brivedex.androidapp.features.brivedex

import dagger.Subcomponent
import unnamed.MonNouvelObsFragment

@Subcomponent(modules = [MonBriveDexFragmentModule::class])
interface MonBriveDexFragmentComponent {
    fun inject(fragment: MonNouvelObsFragment)
}
