package fr.torralio.settings.core.module

import dagger.Module
import dagger.Provides
import com.squareup.moshi.Moshi

@Module
class ParserModule(private val moshi: Moshi) {
    /**
     * Returns the instance given to the constructor, bound under type Moshi.
     */
    @Provides
    fun provideMoshi() = moshi
}
