package com.privovio.publicfeature.additionalinformation.internationalindexcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 國際指數分K: 一個時間間隔的開高低收與區間成交量 (timestamp 為毫秒)
 */
data class InternationalIndexCandlestick(
    val serialNumber: Long,
    val commKey: String,
    val index: Int,
    val openPrice: Double,
    val highestPrice: Double,
    val lowestPrice: Double,
    val closePrice: Double,
    val amountInRange: Long,
    val timestamp: Long
) : AdditionalInformation()
