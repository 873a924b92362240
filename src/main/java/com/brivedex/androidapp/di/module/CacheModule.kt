package com.brivedex.androidapp.di.module

import android.content.Context
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Named
import okhttp3.Cache

@Module
internal class CacheModule {

    /**
     * Both bindings carry the same qualifier, so the Cache receives the application cache
     * directory.
     */
    @Provides
    @Named
    fun provideCache(@Named cacheDir: File): Cache {
        return Cache(cacheDir, CACHE_SIZE)
    }

    @Provides
    @Named
    fun provideCacheDir(context: Context): File {
        return context.cacheDir
    }

    companion object {
        private const val CACHE_SIZE_MB = 20
        /**
         * 20 * 1024 * 1024 = 20,971,520 bytes. The product fits in Int and is converted to Long
         * afterwards.
         */
        private const val CACHE_SIZE = (CACHE_SIZE_MB * 1024 * 1024 /* 20MiB */).toLong()
    }
}
