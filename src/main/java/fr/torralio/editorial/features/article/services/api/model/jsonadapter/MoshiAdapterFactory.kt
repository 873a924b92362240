package fr.torralio.editorial.features.article.services.api.model.jsonadapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/** What an adapter is built from. */
class MoshiAdapterScope(val moshi: Moshi)

/**
 * A factory serving the adapter that [create] builds for exactly [T] with no qualifier.
 */
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> moshiAdapterFactory(crossinline create: MoshiAdapterScope.() -> JsonAdapter<*>): JsonAdapter.Factory {
    val target = typeOf<T>().javaType
    return JsonAdapter.Factory { type, annotations, moshi ->
        if (annotations.isEmpty() && sameType(type, target)) MoshiAdapterScope(moshi).create() else null
    }
}

/** Equal types, reading `? extends X` as X. */
fun sameType(a: Type, b: Type): Boolean {
    val left = if (a is WildcardType) a.upperBounds[0] else a
    val right = if (b is WildcardType) b.upperBounds[0] else b
    if (left is ParameterizedType && right is ParameterizedType) {
        return left.rawType == right.rawType && left.actualTypeArguments.size == right.actualTypeArguments.size &&
            left.actualTypeArguments.indices.all { sameType(left.actualTypeArguments[it], right.actualTypeArguments[it]) }
    }
    return Types.equals(left, right)
}
