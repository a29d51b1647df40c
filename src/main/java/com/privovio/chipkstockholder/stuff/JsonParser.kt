package com.privovio.chipkstockholder.stuff

import java.lang.reflect.Type

/**
 * This is an interface of json parser.
 */
interface JsonParser {
    fun <T> fromJson(jsonString: String, type: Type): T

    fun toJson(jsonObject: Any): String
}

/**
 * This passes the raw class, so a generic type such as List<X> loses its element type.
 */
inline fun <reified T : Any> JsonParser.fromJson(jsonString: String) = fromJson<T>(jsonString, T::class.java)
