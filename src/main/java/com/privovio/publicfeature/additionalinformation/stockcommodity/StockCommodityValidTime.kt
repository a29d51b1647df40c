/*
 * Stock-specific CommodityValidTime that overrides all six base properties and hands the same
 * values, in order, to the base constructor.
 */
package com.privovio.publicfeature.additionalinformation.stockcommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

/**
 * 股票商品的有效期間
 */
data class StockCommodityValidTime(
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
         * Label written as the base type parameterized by StockCommodity.
         */
        const val TYPE_NAME = "CommodityValidTime<StockCommodity>"
    }
}
