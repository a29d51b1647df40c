package com.privovio.publicfeature.additionalinformation.emergingstockcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A EmergingStockCalculation row; the properties follow the config's columns:
 * 交易時間, 今日大戶買賣超累計張數, 今日散戶買賣超累計張數, 傳輸序號, 內外盤旗標, 即時成交價, 即時成交量, 均價, 成交委買價, 成交委賣價, 最低價, 最高價, 標的, 漲跌, 漲跌幅, 累計成交量, 該分鐘大戶買張數, 該分鐘大戶買賣超張數, 該分鐘大戶賣張數, 該分鐘散戶買張數, 該分鐘散戶買賣超張數, 該分鐘散戶賣張數, 開盤價.
 */
data class EmergingStockCalculation(
    val dealTimeInMillis: Long,
    val bigTraderNetTotal: Long,
    val retailTraderNetTotal: Long,
    val serialNumber: Long,
    val transactionType: Int,
    val closePrice: Double,
    val dealAmount: Long,
    val averagePrice: Double,
    val bidPrice: Double,
    val askPrice: Double,
    val lowestPrice: Double,
    val highestPrice: Double,
    val commKey: String,
    val priceChanged: Double,
    val priceChangedPercentage: Double,
    val totalVolume: Long,
    val bigTraderBuy: Long,
    val bigTraderNet: Long,
    val bigTraderSell: Long,
    val retailTraderBuy: Long,
    val retailTraderNet: Long,
    val retailTraderSell: Long,
    val openPrice: Double
) : AdditionalInformation()
