package com.privovio.additionalinformation.model.json

/**
 * Only T's raw class is passed, so generic arguments of T are lost.
 */
inline fun <reified T : Any> JsonParser.fromJson(jsonString: String): T? {
    //Make type parameter as Any class in order to make it not null.
    return fromJson(jsonString, T::class.java)
}
