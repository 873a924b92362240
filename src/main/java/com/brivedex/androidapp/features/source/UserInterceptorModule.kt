/*
 * Dagger module that binds UserInterceptorService to UserInterceptorServiceImpl, so injecting the
 * interface yields the implementation.
 */
package com.brivedex.androidapp.features.source

import dagger.Module
import dagger.Provides

import unnamed.UserInterceptorService
import unnamed.UserInterceptorServiceImpl

@Module
class UserInterceptorModule {
    @Provides
    fun provideService(serviceImpl: UserInterceptorServiceImpl): UserInterceptorService = serviceImpl
}
