package com.privovio.publicfeature.additionalinformation.chipskstockpicking

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A ChipsKStockPicking row; the properties follow the config's columns:
 * 傳輸序號, 時間, 標的, 漲跌, 漲跌幅, 符合的即時條件, 符合的盤後條件, 股價.
 */
data class ChipsKStockPicking(
    val serialNumber: Long,
    val timeInMillis: Long,
    val stockId: String,
    val priceChanged: Double,
    val quoteChanged: Double,
    val realtimeCondition: String,
    val chipCondition: String,
    val price: Double
) : AdditionalInformation()
