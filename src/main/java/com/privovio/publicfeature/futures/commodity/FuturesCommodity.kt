/*
 * Immutable value holding one futures commodity's identity, reference price, trade date, session
 * times in milliseconds and category codes.
 */
package com.privovio.publicfeature.futures.commodity

data class FuturesCommodity(
    val commodityId: String,
    val name: String,
    val referencePrice: Double,
    val tradeDate: Int,
    val openTimeMillis: Long,
    val closeTimeMillis: Long,
    val type: Int,
    val marketType: String,
    val tradeUnit: Int,
    val advancedCategory: Int,
)
