package unnamed

/**
 * What a stream filter is read as when only its contract is asked for.
 */
interface StreamFilterContract

/**
 * Where a filter finds what it is evaluated against: the app and device, and the current user.
 */
interface FilterParent {
    val streamFilterConfig: StreamFilterConfig
    val streamFilterUserConfig: StreamFilterUserConfig
}

/**
 * The element a filter decides on.
 */
interface FilterNode

/**
 * A filter evaluated against its parent's app, device and user.
 */
interface Filter : StreamFilterContract {
    fun setParent(parent: FilterParent?)
    fun setFilterNode(filterNode: FilterNode?)
    fun evaluate(): Boolean
}
