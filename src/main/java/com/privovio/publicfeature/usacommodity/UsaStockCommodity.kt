/*
 * Commodity data for one stock; the NaN and Long.MIN_VALUE defaults stay until a price update
 * replaces them.
 */
package com.privovio.publicfeature.usacommodity

data class UsaStockCommodity(
    val stockId: String,
    val stockName: String = "",
    val referencePrice: Double = Double.NaN,
    val openTime: Long = Long.MIN_VALUE,
    val closeTime: Long = Long.MIN_VALUE
)
