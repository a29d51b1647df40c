/*
 * Groups a commodity key with its expiry, start, open, close and liquidate times.
 */
package com.privovio.publicfeature.preopen.virtualstockcommodity.usecase

data class VirtualStockCommodityValidTime(
    val commKey: String,
    val expiredTime: Long,
    val startTime: Long,
    val openTime: Long,
    val closeTime: Long,
    val liquidateTime: Long
)
