package unnamed

import dagger.Binds
import dagger.Module

/** The app's inputs of the stream filters, under the types their users ask for. */
@Module
abstract class StreamFilterBindings {
    @Binds
    abstract fun streamFilterConfig(config: AppStreamFilterConfig): StreamFilterConfig

    @Binds
    abstract fun streamFilterUserConfig(config: AppStreamFilterUserConfig): StreamFilterUserConfig
}
