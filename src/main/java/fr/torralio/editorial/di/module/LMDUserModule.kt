/*
 * Dagger module that binds four user-related services supplied at construction, and each provider
 * returns its argument as it is. Because of those constructor arguments, the caller must create
 * the module and pass it to the component.
 */
package fr.torralio.editorial.di.module

import dagger.Module
import dagger.Provides
import unnamed.FavoritesService
import unnamed.NewslettersService
import unnamed.OfferedArticleService
import unnamed.UserInfoService

@Module
class LMDUserModule(
    private val userInfoService: UserInfoService,
    private val favoritesService: FavoritesService,
    private val newslettersService: NewslettersService,
    private val offeredArticleService: OfferedArticleService
) {
    @Provides
    fun provideUserInfoService() =
        userInfoService

    @Provides
    fun provideFavoritesService() =
        favoritesService

    @Provides
    fun provideNewslettersService() =
        newslettersService

    @Provides
    fun provideOfferedArticleService() =
        offeredArticleService
}
