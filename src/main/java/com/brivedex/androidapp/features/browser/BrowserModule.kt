/*
 * Binds the browser interface and browser styles to their concrete classes, and provides a
 * nullable domain regex that is read from the remote configuration each time it is injected.
 */
package com.brivedex.androidapp.features.browser

import com.brivedex.androidapp.features.configuration.model.Configuration

import dagger.Module
import dagger.Provides

import fr.torralio.configuration.ConfManager

import javax.inject.Named

import unnamed.BrowserInterface
import unnamed.BrowserInterfaceImpl
import unnamed.BrowserStyles
import unnamed.CustomBrowserStyles
import unnamed.RegexFactory

@Module
class BrowserModule {
    @Provides
    fun provideBrowserInterface(browserInterface: BrowserInterfaceImpl): BrowserInterface =
        browserInterface

    @Provides
    fun provideBrowserStyles(customBrowserStyles: CustomBrowserStyles): BrowserStyles =
        customBrowserStyles

    /**
     * The regex is built when this provider runs. A configuration change only reaches code that
     * injects it afterwards.
     */
    @Named
    @Provides
    fun provideActionAllowedDomainsRegex(
        confManager: ConfManager<Configuration>
    ): Regex? {
        // This is null when the configuration has no customBrowser section or that section has no
        // handleActionAllowedDomains value. RegexFactory decides what a null input produces.
        val regex = confManager.getConfiguration().customBrowser?.handleActionAllowedDomains
        return RegexFactory.buildDomainsRegex(regex)
    }
}
