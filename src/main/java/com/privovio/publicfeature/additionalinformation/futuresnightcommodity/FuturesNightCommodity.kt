package com.privovio.publicfeature.additionalinformation.futuresnightcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A FuturesCommodityNight row, as DataParser_FuturesNightCommodity_Impl reads it.
 */
data class FuturesNightCommodity(
    val tradeUnit: Int,
    val extendCommGroup: Int,
    val limitUp: Double,
    val limitDown: Double,
    val commKind: String,
    val beginDate: Int,
    val endDate: Int,
    val tradeDate: Int,
    val commKey: String,
    val commNo: Int,
    val commName: String,
    val settlementPrice: Double,
    val marketType: String,
    val openTime: Long,
    val closeTime: Long,
    val commodityType: Int
) : AdditionalInformation()
