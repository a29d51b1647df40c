/*
 * Holds the valid-time window of one virtual stock commodity, keyed by commKey, as a concrete
 * CommodityValidTime.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

/**
 * Each constructor argument overrides the matching CommodityValidTime property and is also passed
 * to the parent constructor, so both give the same values.
 */
class VirtualStockCommodityValidTime(
    override val commKey: String,
    override val expiredTime: Long,
    override val startTime: Long,
    override val openTime: Long,
    override val closeTime: Long,
    override val liquidateTime: Long,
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
         * The label names the valid-time type together with the commodity type it covers.
         */
        const val TYPE_NAME = "CommodityValidTime<VirtualStockCommodity>"
    }
}
