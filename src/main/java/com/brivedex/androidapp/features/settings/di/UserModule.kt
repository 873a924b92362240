/*
 * Lets callers inject UserPreferences and receive the UserPreferencesStore instance unchanged.
 */
package com.brivedex.androidapp.features.settings.di

import dagger.Module
import dagger.Provides
import unnamed.UserPreferences
import unnamed.UserPreferencesStore

@Module
class UserModule {

    @Provides
    fun createUserPreferences(prefs: UserPreferencesStore): UserPreferences = prefs
}
