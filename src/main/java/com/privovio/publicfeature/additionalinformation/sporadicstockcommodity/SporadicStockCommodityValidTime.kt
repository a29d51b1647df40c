/*
 * Specializes CommodityValidTime for sporadic-stock commodities by overriding all six of its
 * properties and passing the same values to the base constructor, so both views hold identical
 * values.
 */
package com.privovio.publicfeature.additionalinformation.sporadicstockcommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

data class SporadicStockCommodityValidTime(override val commKey: String,
                                           override val expiredTime: Long,
                                           override val startTime: Long,
                                           override val openTime: Long,
                                           override val closeTime: Long,
                                           override val liquidateTime: Long) : CommodityValidTime(commKey, expiredTime, startTime, openTime, closeTime, liquidateTime) {
    /**
     * The bracketed part is literal text rather than built from SporadicStockCommodity.TYPE_NAME,
     * so renaming one leaves the other unchanged.
     */
    companion object {
        const val TYPE_NAME = "CommodityValidTime<SporadicStockCommodity>"
    }
}
