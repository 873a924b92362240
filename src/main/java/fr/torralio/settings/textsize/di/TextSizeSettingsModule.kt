/*
 * Dagger module for text size settings that declares no bindings.
 */
package fr.torralio.settings.textsize.di

import dagger.Module

@Module
class TextSizeSettingsModule
