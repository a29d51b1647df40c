/*
 * Immutable value holding a futures commodity's key and its expiry, start, open, close and
 * liquidate times as Longs, each passed unchanged to the CommodityValidTime base so it fits
 * wherever that base is expected.
 */
package com.privovio.publicfeature.additionalinformation.futurescommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

/**
 * 會用到的欄位: [commKey] [expiredTime] [startTime] [openTime] [closeTime] [liquidateTime]
 * @property commKey 期貨商品Key
 */
data class FuturesCommodityValidTime(
    override val commKey: String,
    override val expiredTime: Long,
    override val startTime: Long,
    override val openTime: Long,
    override val closeTime: Long,
    override val liquidateTime: Long
) : CommodityValidTime(
    commKey = commKey,
    expiredTime = expiredTime,
    startTime = startTime,
    openTime = openTime,
    closeTime = closeTime,
    liquidateTime = liquidateTime
) {
    companion object {
        /**
         * Text label that writes the base type with FuturesCommodity as a generic-style argument.
         */
        const val TYPE_NAME = "CommodityValidTime<FuturesCommodity>"
    }
}
