/*
 * Holds the validity times of one virtual futures commodity, keyed by commKey, as a data-class
 * subtype of CommodityValidTime.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescommodity

import com.privovio.domain_additionalinformation.data.CommodityValidTime

/**
 * Each constructor value overrides a parent property and is also passed to the CommodityValidTime
 * constructor; equality and copy use these six fields.
 */
data class VirtualFuturesCommodityValidTime(
    override val commKey: String,
    override val expiredTime: Long,
    override val startTime: Long,
    override val closeTime: Long,
    override val openTime: Long,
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
        const val TYPE_NAME = "CommodityValidTime<VirtualFuturesCommodity>"
    }
}
