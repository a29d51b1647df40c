/*
 * Carries the valid-time window (start, open, close, liquidate and expiry times) for one index
 * commodity, passes each field through to CommodityValidTime, and tags it with a type name that
 * names IndexCommodity.
 */
package com.privovio.publicfeature.additionalinformation.indexcommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

data class IndexCommodityValidTime(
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
        const val TYPE_NAME = "CommodityValidTime<IndexCommodity>"
    }
}
