package com.privovio.inventorywebcrawler.domain.data

/**
 * Returns 0 for null, else the value itself; module-internal.
 */
internal fun Int?.orZero(): Int = this ?: 0
