/*
 * Carries an emerging-stock commodity's valid-time fields, handing each constructor value
 * unchanged to CommodityValidTime while overriding the matching properties.
 */
package com.privovio.publicfeature.additionalinformation.emergingstockcommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

/**
 * 興櫃商品的有效時間資訊
 */
data class EmergingStockCommodityValidTime(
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
         * The type name is written as CommodityValidTime parameterized by EmergingStockCommodity,
         * whose own TYPE_NAME is EmergingStockCommodity.
         */
        const val TYPE_NAME = "CommodityValidTime<EmergingStockCommodity>"
    }
}
