/*
 * Empty Dagger module that declares no bindings and no included modules.
 */
package fr.torralio.settings.settings.di

import dagger.Module

@Module
class SettingsModule
