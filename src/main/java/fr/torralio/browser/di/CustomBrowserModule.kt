/*
 * Dagger module that hands out the browser styles, browser interface and error builder passed to
 * its constructor, so every request returns those same instances.
 */
package fr.torralio.browser.di

import dagger.Module
import dagger.Provides

import unnamed.BrowserInterface
import unnamed.BrowserStyles
import unnamed.ErrorBuilder

@Module
class CustomBrowserModule(
    val customBrowserStyles: BrowserStyles,
    val customBrowserInterface: BrowserInterface,
    val errorBuilderHelper: ErrorBuilder,
) {

    @Provides
    fun provideCustomBrowserInterface(): BrowserInterface = customBrowserInterface

    @Provides
    fun provideCustomBrowserStyles(): BrowserStyles = customBrowserStyles

    @Provides
    fun provideErrorBuilderHelper(): ErrorBuilder = errorBuilderHelper
}
