package com.privovio.publicfeature.additionalinformation.stockwholesalerretail

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A WholesalerRetail<StockTick> row; the properties follow the config's columns:
 * 交易時間, 今日大戶買賣超累計張數, 今日散戶買賣超累計張數, 傳輸序號, 標的, 索引, 該分鐘大戶買張數, 該分鐘大戶買賣超張數, 該分鐘大戶賣張數, 該分鐘散戶買張數, 該分鐘散戶買賣超張數, 該分鐘散戶賣張數.
 */
data class StockWholesalerRetail(
    val timeInMillis: Long,
    val majorTotalVolume: Long,
    val retailTotalVolume: Long,
    val serialNumber: Long,
    val commKey: String,
    val index: Int,
    val majorBuyVolume: Long,
    val majorVolume: Long,
    val majorSellVolume: Long,
    val retailBuyVolume: Long,
    val retailVolume: Long,
    val retailSellVolume: Long
) : AdditionalInformation()
