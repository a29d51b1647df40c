package com.privovio.publicfeature.cache

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A [ParameterizedType] of [rawType] with [typeArguments], for Gson: e.g. List<Xxx> or
 * ExpirableCacheWrapper<Xxx>.
 */
open class GenericOf(
    private val rawType: Class<*>,
    private vararg val typeArguments: Type
) : ParameterizedType {

    override fun getActualTypeArguments(): Array<Type> = arrayOf(*typeArguments)

    override fun getRawType(): Type = rawType

    override fun getOwnerType(): Type? = null
}
