package unnamed

import com.brivedex.androidapp.features.prefetch.PrefetchItemType

/** One entry of a prefetch group: elements by id or web views by URL. */
abstract class PrefetchItem {
    abstract val type: PrefetchItemType
}
