/*
 * Supplies Moshi with adapters for the configuration and prefetch models. Each SingleTypeFactory
 * gets a check of the requested type and a builder of its adapter. PrefetchAdapters does the same
 * for three prefetch types in one factory, and AdapterHelper looks up a property's adapter by type
 * and field name.
 */
package unnamed

import com.brivedex.androidapp.features.configuration.adapter.ElementColorAdapter
import com.brivedex.androidapp.features.configuration.adapter.IllustrationJsonAdapter
import com.brivedex.androidapp.features.configuration.adapter.TabBarItemAdapter
import com.brivedex.androidapp.features.configuration.model.application.Illustration
import com.brivedex.androidapp.features.configuration.model.tabbar.TabBarItem
import com.brivedex.androidapp.features.prefetch.Metadata
import com.brivedex.androidapp.features.prefetch.MetadataJsonAdapter
import com.brivedex.androidapp.features.prefetch.PrefetchContent
import com.brivedex.androidapp.features.prefetch.PrefetchContentJsonAdapter
import com.brivedex.androidapp.features.prefetch.PrefetchGroup
import com.brivedex.androidapp.features.prefetch.PrefetchGroupJsonAdapter
import com.brivedex.androidapp.features.prefetch.PrefetchItemJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import fr.torralio.foundation.element.ElementColor
import java.lang.reflect.Type

/**
 * The check is equality with the class, so a subclass or parameterized type is not served here.
 */
class ElementColorFactory : SingleTypeFactory({ it == ElementColor::class.java }, { ElementColorAdapter() })

/** A JSON null reads as no illustration. */
class IllustrationFactory : SingleTypeFactory({ it == Illustration::class.java }, { IllustrationJsonAdapter(it).nullSafe() })

/** The adapter for exactly [TabBarItem]; its subclasses keep their own adapters. */
class TabBarItemFactory : SingleTypeFactory({ it == TabBarItem::class.java }, { TabBarItemAdapter(it) })

class PrefetchItemFactory : SingleTypeFactory({ it == PrefetchItem::class.java }, { PrefetchItemJsonAdapter() })

/** The prefetch document's adapters, found by type rather than by their class names. */
object PrefetchAdapters {
    // Any qualifier annotation makes the factory answer null, which in Moshi means the next
    // factory is asked; types not listed also get null.
    val factory = JsonAdapter.Factory { type, annotations, moshi ->
        if (annotations.isNotEmpty()) null else when (type) {
            // nullSafe lets a JSON null read as a Kotlin null without reaching the generated
            // adapter.
            PrefetchContent::class.java -> PrefetchContentJsonAdapter(moshi).nullSafe()
            PrefetchGroup::class.java -> PrefetchGroupJsonAdapter(moshi).nullSafe()
            Metadata::class.java -> MetadataJsonAdapter(moshi).nullSafe()
            else -> null
        }
    }
}

/** The adapter of one property, as generated adapters look it up; [message] describes the lookup. */
object AdapterHelper {
    /**
     * The lookup passes no annotations, so a property's qualifiers never steer which adapter it
     * gets.
     */
    fun <T> createAdapter(moshi: Moshi, type: Type, fieldName: String, message: String): JsonAdapter<T> =
        moshi.adapter(type, emptySet(), fieldName)

    fun <T> adapter(moshi: Moshi, type: Type, fieldName: String, message: String): JsonAdapter<T> =
        createAdapter(moshi, type, fieldName, message)
}

typealias Adapters = AdapterHelper
