package com.privovio.publicfeature.additionalinformation.stocktick

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A StockTick row; the properties follow the config's columns:
 * 交易時間, 傳輸序號, 內外盤旗標, 即時成交價, 即時成交量, 成交委買價, 成交委賣價, 標的, 漲跌, 漲跌幅, 累計成交量.
 */
data class StockTick(
    val timeMillis: Long,
    val serialNumber: Long,
    val innerOuterFlag: Int,
    val dealPrice: Double,
    val dealVolume: Long,
    val bidPrice: Double,
    val askPrice: Double,
    val commKey: String,
    val priceChanged: Double,
    val quoteChanged: Double,
    val totalVolume: Long
) : AdditionalInformation()
