/*
 * Binds SchemeService to a new SchemeServiceImpl on each request, built with the
 * SettingsNavigationConfiguration from the graph.
 */
package fr.torralio.settings.core.module

import dagger.Module
import dagger.Provides
import unnamed.SchemeService
import unnamed.SchemeServiceImpl
import unnamed.SettingsNavigationConfiguration

@Module
internal class SchemeServiceModule {

    @Provides
    fun provideSchemeService(
        settingsNavigationConfiguration: SettingsNavigationConfiguration
    ): SchemeService = SchemeServiceImpl(settingsNavigationConfiguration)

}
