package fr.torralio.foundation.filters

/**
 * Handed to [fr.torralio.foundation.filters.adapters.StreamFilterAdapter] by the factory that builds it.
 */
class StreamFilterParsingHelper
