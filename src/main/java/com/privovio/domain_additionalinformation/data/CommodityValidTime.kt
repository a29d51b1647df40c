package com.privovio.domain_additionalinformation.data

/**
 * Trading times of one commodity, in epoch milliseconds: when its data starts and expires, and
 * when its market opens, closes and liquidates.
 */
open class CommodityValidTime(
    open val commKey: String,
    open val expiredTime: Long,
    open val startTime: Long,
    open val openTime: Long,
    open val closeTime: Long,
    open val liquidateTime: Long
) : AdditionalInformation() {

    companion object {
        /**
         * The key path that finds a commodity's valid time: its commodity key.
         */
        val KEY_NAME_PATH = listOf("CommKey")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommodityValidTime || other::class != this::class) return false
        return commKey == other.commKey && expiredTime == other.expiredTime &&
            startTime == other.startTime && openTime == other.openTime &&
            closeTime == other.closeTime && liquidateTime == other.liquidateTime
    }

    override fun hashCode(): Int =
        listOf(commKey, expiredTime, startTime, openTime, closeTime, liquidateTime).hashCode()

    override fun toString(): String =
        "CommodityValidTime(commKey=$commKey, expiredTime=$expiredTime, startTime=$startTime, " +
            "openTime=$openTime, closeTime=$closeTime, liquidateTime=$liquidateTime)"
}
