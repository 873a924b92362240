/*
 * Empty Dagger module: it declares no bindings and includes no other modules.
 */
package fr.torralio.settings.restore.di

import dagger.Module

@Module
class RestorePurchaseModule
