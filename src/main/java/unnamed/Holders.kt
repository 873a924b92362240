package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import javax.inject.Inject

/**
 * The scope and dispatchers the app's services run their work on.
 */
open class DefaultHolder : CoroutineScope {
    open val main: CoroutineDispatcher get() = Dispatchers.Main
    open val io: CoroutineDispatcher get() = Dispatchers.IO
    override val coroutineContext = SupervisorJob() + Dispatchers.Main
}

/** The coroutine scope and dispatchers, under the name some modules use. */
typealias Dispatcher = DefaultHolder

/** The dispatcher a view model computes on. */
class DispatcherHolder @Inject constructor() {
    val default: CoroutineDispatcher get() = Dispatchers.Default
}

object JobFactory {
    fun create(): Job = Job()
}
