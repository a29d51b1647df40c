package com.privovio.publicfeature.additionalinformation.internationalfuturessettlementprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 *  國際期貨結算資料
 * @param serialNumber 流水號
 * @param id 商品id
 * @param refPrice 結算價
 */
data class InternationalFuturesSettlementPrice(
    val serialNumber: Long,
    val id: String,
    val refPrice: Double
    ) : AdditionalInformation() {

}
