/*
 * Binds a given ErrorBuilder instance, with the binding type inferred from the property.
 */
package fr.torralio.settings.core.module

import dagger.Module
import dagger.Provides
import unnamed.ErrorBuilder

@Module
class ErrorModule(
        private val errorBuilder: ErrorBuilder
) {

    @Provides
    fun provideErrorBuilder() = errorBuilder

}
