/*
 * Implements JsonParser by passing each call directly to the injected Gson instance, so that
 * instance's configuration decides how types are read and written.
 */
package com.privovio.additionalinformation.model.json

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Gson JsonParser 實作
 */
class GsonParser(
    private val gson: Gson
) : JsonParser {

    override fun <T> fromJson(jsonString: String, type: Type): T? {
        return gson.fromJson<T>(jsonString, type)
    }

    override fun toJson(jsonObject: Any): String {
        return gson.toJson(jsonObject)
    }

}
