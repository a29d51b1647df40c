/*
 * Describes the validity times of a USA stock commodity, passing commKey and the expiry, start,
 * open, close and liquidate times to CommodityValidTime.
 */
package com.privovio.publicfeature.additionalinformation.usastockcommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

data class UsaStockCommodityValidTime(
    override val commKey: String,
    override val expiredTime: Long,
    override val startTime: Long,
    override val openTime: Long,
    override val closeTime: Long,
    override val liquidateTime: Long
) : CommodityValidTime(
    commKey, expiredTime, startTime, openTime, closeTime, liquidateTime
) {
    companion object {
        /**
         * Type name string for this record kind.
         */
        const val TYPE_NAME = "CommodityValidTime<USAStockCommodity>"
    }
}
