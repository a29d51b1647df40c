/*
 * Wraps Kotlin's string-to-number conversions, so text that is not a valid number, or is out of
 * range for an integer type, gives null instead of an exception.
 */
package com.privovio.additionalinformation.util

object PrimitiveParser {
    fun parseByteOrNull(data: String): Byte? = data.toByteOrNull()
    fun parseShortOrNull(data: String): Short? = data.toShortOrNull()
    fun parseIntOrNull(data: String): Int? = data.toIntOrNull()
    fun parseLongOrNull(data: String): Long? = data.toLongOrNull()
    fun parseFloatOrNull(data: String): Float? = data.toFloatOrNull()
    fun parseDoubleOrNull(data: String): Double? = data.toDoubleOrNull()
}
