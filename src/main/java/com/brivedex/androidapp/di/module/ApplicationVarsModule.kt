/*
 * A Dagger module that exposes the injected ApplicationVarsServiceImpl as ApplicationVarsService,
 * so consumers depend only on the interface.
 */
package com.brivedex.androidapp.di.module

import dagger.Module
import dagger.Provides
import unnamed.ApplicationVarsService
import unnamed.ApplicationVarsServiceImpl

@Module
internal class ApplicationVarsModule {

    @Provides
    fun provideApplicationVars(service: ApplicationVarsServiceImpl): ApplicationVarsService {
        return service
    }
}
