package com.privovio.data_additionalinformation.util

/**
 * Reads numbers from server text: null when the text is not one.
 */
object PrimitiveParser {
    fun parseByteOrNull(data: String): Byte? = data.toByteOrNull()
    fun parseShortOrNull(data: String): Short? = data.toShortOrNull()
    fun parseIntOrNull(data: String): Int? = data.toIntOrNull()
    fun parseLongOrNull(data: String): Long? = data.toLongOrNull()
    fun parseFloatOrNull(data: String): Float? = data.toFloatOrNull()
    fun parseDoubleOrNull(data: String): Double? = data.toDoubleOrNull()
}
