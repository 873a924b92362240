/*
 * Binds an externally built UserAPINetworkService so the graph returns that one instance on every
 * request.
 */
package fr.torralio.settings.core.module

import dagger.Module
import dagger.Provides
import fr.torralio.user.authentication.internal.UserAPINetworkService

@Module
class ServiceNetworkModule(
        private val userAPINetworkService: UserAPINetworkService
) {

    @Provides
    fun provideUserAPINetworkService(): UserAPINetworkService = userAPINetworkService
}
