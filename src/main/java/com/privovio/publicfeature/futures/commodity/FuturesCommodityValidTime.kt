/*
 * Immutable value holding the start, open, close, liquidation and expiry timestamps for one
 * commodity key.
 */
package com.privovio.publicfeature.futures.commodity

data class FuturesCommodityValidTime(
    val commKey: String,
    val expiredTime: Long,
    val startTime: Long,
    val openTime: Long,
    val closeTime: Long,
    val liquidateTime: Long,
)
