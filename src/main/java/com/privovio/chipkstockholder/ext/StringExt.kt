package com.privovio.chipkstockholder.ext

/**
 * 是否為台股.  (TWA, TWB, TWC)
 */
fun String.isTaiwanMarket(): Boolean {
    // Prefix check only and case-sensitive, so "twa" does not match.
    return startsWith("TWA") || startsWith("TWB") || startsWith("TWC")
}
