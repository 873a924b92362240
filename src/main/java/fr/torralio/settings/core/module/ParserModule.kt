package fr.torralio.settings.core.module

import dagger.Module
import dagger.Provides
import com.squareup.moshi.Moshi as i82

@Module
class ParserModule(private val moshi: i82) {
    /**
     * Returns the instance given to the constructor, bound under type i82.
     */
    @Provides
    fun provideMoshi() = moshi
}
