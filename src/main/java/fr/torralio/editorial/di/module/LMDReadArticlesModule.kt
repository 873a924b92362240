/*
 * Dagger module that binds the ReadArticleService given to its constructor, returning it
 * unchanged.
 */
package fr.torralio.editorial.di.module

import dagger.Module
import dagger.Provides
import unnamed.ReadArticleService

@Module
class LMDReadArticlesModule(
    private val readArticleService: ReadArticleService
) {
    @Provides
    fun provideReadArticleService() =
        readArticleService
}
