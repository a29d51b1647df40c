package com.privovio.discussblock.model.vo

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A [ParameterizedType] of [rawType] with [typeArguments], for Gson: e.g. List<Article> or
 * Map<Long, Boolean>.
 */
open class GenericOf(
    private val rawType: Class<*>,
    private vararg val typeArguments: Type
) : ParameterizedType {

    override fun getActualTypeArguments(): Array<Type> = arrayOf(*typeArguments)

    override fun getRawType(): Type = rawType

    override fun getOwnerType(): Type? = null
}
