/*
 * Holds a commodity key and its time points, all as Long values.
 */
package com.privovio.publicfeature.commodity.usecase

data class StockCommodityValidTime(
    val commKey: String,
    val expiredTime: Long,
    val startTime: Long,
    val openTime: Long,
    val closeTime: Long,
    val liquidateTime: Long
)
