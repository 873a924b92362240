package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * The scope and dispatchers the app's services run their work on.
 */
open class DefaultHolder : CoroutineScope {
    open val main: CoroutineDispatcher get() = Dispatchers.Main
    open val io: CoroutineDispatcher get() = Dispatchers.IO
    override val coroutineContext = SupervisorJob() + Dispatchers.Main
}

/** The scope and dispatchers, under the name some view models' modules use. */
typealias Dispatcher = DefaultHolder

/** The dispatcher a view model computes on. */
class DispatcherHolder(val default: CoroutineDispatcher = Dispatchers.Default)

object JobFactory {
    fun create(): Job = Job()
}
