package com.privovio.publicfeature.additionalinformation.history.minutek

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 歷史成交明細
 * @property commKey 商品id
 * @property index 在draw裡面的index
 * @property timeFrame return the frame's close time on unix timestamp unit
 */
data class HistoryMinuteK(
    val commKey: String,
    val index: Int,
    val timeFrame: Int,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val accVolume: Long,
    val tickVolume: Long,
    val accPrice: Double,
    val tickPrice: Double,
    val timeMillis: Long
) : AdditionalInformation()
