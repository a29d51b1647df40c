/*
 * Subclass of CommodityValidTime whose six properties override the base ones and are passed
 * unchanged, in the same order, to its constructor.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexcommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

data class InternationalIndexCommodityValidTime(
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
         * Spells the generic base type with InternationalIndexCommodity as its type argument.
         */
        const val TYPE_NAME = "CommodityValidTime<InternationalIndexCommodity>"
    }

}
