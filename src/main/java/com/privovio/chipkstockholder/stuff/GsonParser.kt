/*
 * Adapts an injected Gson instance to JsonParser, passing both parse directions straight through
 * to Gson.
 */
package com.privovio.chipkstockholder.stuff

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Implements [Gson] parser
 */
class GsonParser(private val gson: Gson) : JsonParser {
    override fun <T> fromJson(jsonString: String, type: Type): T = gson.fromJson(jsonString, type)

    override fun toJson(jsonObject: Any): String = gson.toJson(jsonObject)
}
