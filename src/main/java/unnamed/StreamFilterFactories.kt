/*
 * Moshi adapter factories, each serving one adapter for one exact type. `SingleTypeFactory` pairs
 * a test on the requested `Type` with a builder that receives the `Moshi` instance. When Moshi
 * asks for an adapter, the factory answers only for unqualified types that pass the test;
 * otherwise it returns null so Moshi tries its other factories. Each subclass supplies the test
 * and builder for one stream-filter type.
 */
package unnamed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import fr.torralio.foundation.filters.StreamFilter
import fr.torralio.foundation.filters.StreamFilterParsingHelper
import fr.torralio.foundation.filters.adapters.DateRangeStreamFilterJsonAdapter
import fr.torralio.foundation.filters.adapters.StreamFilterAdapter
import fr.torralio.foundation.filters.adapters.StreamFilterContractJsonAdapter
import fr.torralio.foundation.filters.adapters.StreamFiltersJsonAdapter
import fr.torralio.foundation.filters.adapters.TimeRangeStreamFilterJsonAdapter
import fr.torralio.foundation.filters.model.DateRangeStreamFilter
import fr.torralio.foundation.filters.model.TimeRangeStreamFilter
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * A factory that serves one adapter for exactly one type with no qualifier.
 */
open class SingleTypeFactory(private val matches: (Type) -> Boolean, private val create: (Moshi) -> JsonAdapter<*>) :
    JsonAdapter.Factory {
    /**
     * Any qualifier annotation on the request means no match. The builder runs on every matching
     * request, so each call builds a new adapter.
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (annotations.isEmpty() && matches(type)) create(moshi) else null
}

/** The adapter for exactly [StreamFilter]; its subclasses keep their own adapters. */
class StreamFilterFactory : SingleTypeFactory({ it == StreamFilter::class.java },
    { StreamFilterAdapter(it, StreamFilterParsingHelper()) })

/**
 * The contract adapter wraps a `StreamFilterAdapter` built on the same `Moshi` instance that
 * asked.
 */
class StreamFilterContractFactory : SingleTypeFactory({ it == StreamFilterContract::class.java },
    { StreamFilterContractJsonAdapter(StreamFilterAdapter(it, StreamFilterParsingHelper())) })

/**
 * A wildcard argument is unwrapped to its upper bound, so both `List<StreamFilter>` and `List<?
 * extends StreamFilter>` match. A raw `List` fails the `ParameterizedType` check, which comes
 * before the argument is read.
 */
class StreamFiltersFactory : SingleTypeFactory({ type ->
    Types.getRawType(type) == List::class.java && type is java.lang.reflect.ParameterizedType &&
        type.actualTypeArguments[0].let { if (it is WildcardType) it.upperBounds[0] else it } == StreamFilter::class.java
}, { StreamFiltersJsonAdapter(it) })

/**
 * Class equality means a subclass of `DateRangeStreamFilter` does not match.
 */
class DateRangeFactory : SingleTypeFactory({ it == DateRangeStreamFilter::class.java }, { DateRangeStreamFilterJsonAdapter(it) })

class TimeRangeFactory : SingleTypeFactory({ it == TimeRangeStreamFilter::class.java }, { TimeRangeStreamFilterJsonAdapter(it) })
