package com.privovio.publicfeature.additionalinformation.internationalindexcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 國際指數即時報價: 一筆成交後的價量 (timeStamp 為毫秒, index 為成交所屬分K的索引)
 */
data class InternationalIndexCalculation(
    val serialNumber: Long,
    val commKey: String,
    val index: Int,
    val dealPrice: Double,
    val dealAmount: Long,
    val totalAmount: Long,
    val change: Double,
    val changeRate: Double,
    val timeStamp: Long
) : AdditionalInformation()
