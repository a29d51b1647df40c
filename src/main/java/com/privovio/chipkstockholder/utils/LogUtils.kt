/*
 * Declares logD, which accepts a tag and values and discards them.
 */
package com.privovio.chipkstockholder.utils

fun logD(tag: String, vararg any: Any) {
}
