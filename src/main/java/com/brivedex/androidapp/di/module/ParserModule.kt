/*
 * Builds the Moshi parser that the dependency graph hands out, with custom adapters for dates,
 * optional properties, stream filters, analytics tags, tab bar and pager items, routes and
 * prefetch items. Moshi.Builder.add places each entry after the ones added before it. A type
 * lookup uses the first adapter or factory that accepts the type, so the order of these calls
 * decides which one wins when two claim the same type. Reflection-based support for Kotlin classes
 * sits behind all of them through addLast.
 */
package com.brivedex.androidapp.di.module

import com.brivedex.androidapp.features.configuration.adapter.ElementColorAdapter
import com.brivedex.androidapp.features.configuration.adapter.IllustrationJsonAdapter
import com.brivedex.androidapp.features.configuration.adapter.TabBarItemAdapter
import com.brivedex.androidapp.features.configuration.adapter.TabBarTypeAdapter
import com.brivedex.androidapp.features.configuration.adapter.properties.OptionalPropertyBooleanNotNullAdapter
import com.brivedex.androidapp.features.configuration.adapter.properties.OptionalPropertyDateAdapter
import com.brivedex.androidapp.features.configuration.adapter.properties.OptionalPropertyIntNotNullAdapter
import com.brivedex.androidapp.features.configuration.adapter.properties.OptionalPropertyStringAdapter
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerItemAdapter
import com.brivedex.androidapp.features.configuration.model.tabbar.PagerItemTypeAdapter
import com.brivedex.androidapp.features.prefetch.PrefetchItemJsonAdapter

import dagger.Module
import dagger.Provides

import fr.torralio.editorial.features.article.services.api.model.jsonadapter.AnalyticsElementTagJsonAdapter
import fr.torralio.editorial.features.article.services.api.model.jsonadapter.AnalyticsListElementTagJsonAdapter
import fr.torralio.foundation.filters.adapters.ConsentCategoryModeJsonAdapter
import fr.torralio.foundation.filters.adapters.DateRangeStreamFilterJsonAdapter
import fr.torralio.foundation.filters.adapters.DeviceTypeJsonAdapter
import fr.torralio.foundation.filters.adapters.RangeModeJsonAdapter
import fr.torralio.foundation.filters.adapters.RegexJsonAdapter
import fr.torralio.foundation.filters.adapters.StreamFilterAdapter
import fr.torralio.foundation.filters.adapters.StreamFilterContractJsonAdapter
import fr.torralio.foundation.filters.adapters.StreamFiltersJsonAdapter
import fr.torralio.foundation.filters.adapters.TimeRangeStreamFilterJsonAdapter
import fr.torralio.foundation.filters.adapters.UserModeJsonAdapter
import fr.torralio.foundation.navigation.data.jsonadapter.RouteJsonAdapter
import fr.torralio.foundation.navigation.data.jsonadapter.RoutesJsonAdapter
import fr.torralio.foundation.navigation.data.jsonadapter.StackRouteJsonAdapter
import fr.torralio.foundation.navigation.data.jsonadapter.StackRoutesJsonAdapter

import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import java.util.Date
import unnamed.PrefetchAdapters

/**
 * Provides the JSON parser configured with the application's adapters.
 */
@Module
class ParserModule {

    /**
     * The method carries no scope annotation, so Dagger calls it again for each injection that
     * asks for Moshi, and each caller gets a freshly built instance with the same registrations.
     */
    @Provides
    fun provideMoshi(): Moshi {
        val builder = Moshi.Builder()
        // Date values are read and written as RFC 3339 strings. nullSafe lets a JSON null become a
        // null Date, and the reverse, instead of reaching the adapter.
        builder.add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())

        builder.add(OptionalPropertyStringAdapter())
        builder.add(OptionalPropertyIntNotNullAdapter())
        builder.add(OptionalPropertyBooleanNotNullAdapter())
        builder.add(OptionalPropertyDateAdapter())

        builder.add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())

        // A factory, unlike a single adapter, can inspect the requested type and annotations and
        // return null to pass the lookup on to later registrations.
        builder.add(IllustrationJsonAdapter.factory)

        builder.add(DeviceTypeJsonAdapter())
        builder.add(RangeModeJsonAdapter())
        builder.add(RegexJsonAdapter())
        builder.add(UserModeJsonAdapter())
        builder.add(ConsentCategoryModeJsonAdapter())
        // The date-range and time-range factories come before StreamFilterAdapter.factory and the
        // contract and list factories. If more than one of them accepts the same type, the earlier
        // one here is used.
        builder.add(DateRangeStreamFilterJsonAdapter.factory)
        builder.add(TimeRangeStreamFilterJsonAdapter.factory)
        builder.add(StreamFilterAdapter.factory)
        builder.add(StreamFilterContractJsonAdapter.factory)
        builder.add(StreamFiltersJsonAdapter.factory)
        builder.add(AnalyticsElementTagJsonAdapter.factory)
        builder.add(AnalyticsListElementTagJsonAdapter.factory)

        // Tab bar and pager registrations follow the filter and analytics ones. Moving them
        // changes nothing unless some earlier entry also claims their types.
        builder.add(ElementColorAdapter.factory)
        builder.add(TabBarTypeAdapter())
        builder.add(TabBarItemAdapter.factory)
        builder.add(PagerItemAdapter.FACTORY)
        builder.add(PagerItemTypeAdapter())

        builder.add(StackRoutesJsonAdapter.factory)
        builder.add(StackRouteJsonAdapter.factory)
        builder.add(RoutesJsonAdapter.factory)
        builder.add(RouteJsonAdapter.factory)
        // PrefetchAdapters.factory is registered before PrefetchItemJsonAdapter.factory and takes
        // precedence for any type both accept.
        builder.add(PrefetchAdapters.factory)
        builder.add(PrefetchItemJsonAdapter.factory)

        // KotlinJsonAdapterFactory is the last registration, after every specific adapter and
        // factory. Keep new registrations above this line.
        builder.addLast(KotlinJsonAdapterFactory())
        // build() turns the accumulated registrations into the Moshi instance. Later changes to
        // the builder would not affect it, and the builder is not kept.
        return builder.build()
    }
}
