package com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 國際期貨商品日K資料修正清單
 *
 * @param serialNumber 流水號
 * @param commKey 商品資料key
 * @param open 日開
 * @param high 日高
 * @param low 日低
 * @param dealPrice 日結
 * @see InternationalFuturesCommodity
 */
data class InternationalFuturesCorrectionDayK(
    val serialNumber: Long,
    val commKey: String,
    val open: Double,
    val high: Double,
    val low: Double,
    val dealPrice: Double
) : AdditionalInformation()
