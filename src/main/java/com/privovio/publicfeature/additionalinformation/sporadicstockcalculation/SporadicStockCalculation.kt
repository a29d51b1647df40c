package com.privovio.publicfeature.additionalinformation.sporadicstockcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A SporadicStockCalculation row; the properties follow the config's columns:
 * 中立總量, 交易時間, 傳輸序號, 內外盤旗標, 內盤總量, 即時成交價, 即時成交量, 均價, 外盤總量, 成交委買價, 成交委賣價, 最低價, 最高價, 標的, 漲跌, 漲跌幅, 累計成交量, 開盤價.
 */
data class SporadicStockCalculation(
    val neutralVolume: Long,
    val dealTimeInMillis: Long,
    val serialNumber: Long,
    val transactionType: Int,
    val innerVolume: Long,
    val closePrice: Double,
    val dealAmount: Long,
    val averagePrice: Double,
    val outerVolume: Long,
    val bidPrice: Double,
    val askPrice: Double,
    val lowestPrice: Double,
    val highestPrice: Double,
    val commKey: String,
    val priceChanged: Double,
    val priceChangedPercentage: Double,
    val totalVolume: Long,
    val openPrice: Double
) : AdditionalInformation()
