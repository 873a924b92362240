/*
 * A Dagger module that supplies a fake CappingManager and a fake OfferedArticleService. The
 * service receives the ErrorBuilder from ErrorModule, and both are created anew on every request.
 */
package com.brivedex.androidapp.di.module

import dagger.Module
import dagger.Provides
import unnamed.CappingManager
import unnamed.ErrorBuilder
import unnamed.FakeCappingManager
import unnamed.FakeOfferedArticleService
import unnamed.OfferedArticleService

@Module
internal class FakeModule {

    @Provides
    fun provideFakeCappingManager(): CappingManager {
        return FakeCappingManager()
    }

    @Provides
    fun provideFakeOfferedArticleService(errorBuilder: ErrorBuilder): OfferedArticleService {
        return FakeOfferedArticleService(errorBuilder)
    }
}
