package com.privovio.publicfeature.additionalinformation.sporadicstockaverageprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A TickAveragePrice<SporadicStockTick> row; the properties follow the config's columns:
 * 交易時間, 傳輸序號, 均價, 標的, 索引.
 */
data class SporadicStockAveragePrice(
    val timeMillis: Long,
    val serialNumber: Long,
    val averagePrice: Double,
    val commKey: String,
    val index: Int
) : AdditionalInformation()
