/*
 * Carries a commodity key and five Long times, passing each to the CommodityValidTime constructor
 * while overriding the same properties, so reads use this class's fields.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

/**
 * 國際期貨報價有效時間
 *
 * @see CommodityValidTime
 * @see InternationalFuturesCommodity
 */
data class InternationalFuturesCommodityValidTime(
    override val commKey: String,
    override val expiredTime: Long,
    override val startTime: Long,
    override val openTime: Long,
    override val closeTime: Long,
    override val liquidateTime: Long
) : CommodityValidTime(
    commKey,
    expiredTime,
    startTime,
    openTime,
    closeTime,
    liquidateTime
) {

    /**
     * Unlike InternationalFuturesCommodity.TYPE_NAME, this name wraps the commodity class in angle
     * brackets.
     */
    companion object {

        /**
         * 該子類別的[Type]
         */
        const val TYPE_NAME = "CommodityValidTime<InternationalFuturesCommodity>"
    }
}
