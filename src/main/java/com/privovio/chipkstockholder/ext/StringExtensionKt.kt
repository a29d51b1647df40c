/*
 * Checks whether a string begins with TWA, TWB or TWC; the match is case-sensitive.
 */
package com.privovio.chipkstockholder.ext

fun String.isTaiwanMarket(): Boolean {
    return startsWith("TWA") || startsWith("TWB") || startsWith("TWC")
}
