package fr.torralio.configuration

import java.util.concurrent.CopyOnWriteArrayList
import unnamed.ConfRepository
import unnamed.ConfSelector
import unnamed.RefreshConfDataUseCase

/**
 * Holds the app's configuration: the one kept on the device or bundled until a download replaces it, [default]
 * while there is none.
 */
class ConfManager<T>(
    private val confRepository: ConfRepository<T>,
    private val refreshConfDataUseCase: RefreshConfDataUseCase<T>,
    private val confSelector: ConfSelector,
    private val default: T,
) {
    /** Told of each change, with the configuration before it and after it. */
    val listeners: MutableCollection<(T, T) -> Unit> = CopyOnWriteArrayList()

    private var configuration: T? = null

    @Synchronized
    fun getConfiguration(): T =
        configuration ?: (confRepository.getLocal(confSelector.selected) ?: default).also { configuration = it }

    fun getConf(): T = getConfiguration()

    /**
     * Downloads the chosen environment's configuration. When it parses it replaces the current one, on the device
     * too, and the listeners hear of it on this thread; otherwise the current one stays. Blocks on the network.
     *
     * @return whether the configuration was replaced
     */
    fun refresh(): Boolean {
        // Read before the download, which replaces the file the current configuration may come from.
        val old = getConfiguration()
        val new = refreshConfDataUseCase() ?: return false
        synchronized(this) { configuration = new }
        listeners.forEach { it(old, new) }
        return true
    }
}
