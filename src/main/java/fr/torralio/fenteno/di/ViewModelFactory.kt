/*
 * Adapts a lambda to ViewModelProvider.Factory; create ignores the requested class and
 * unchecked-casts whatever the lambda returns.
 */
package fr.torralio.fenteno.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactory<out T : Any>(
    private val initializer: () -> T
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel> create(modelClass: Class<V>): V = initializer() as V

}
