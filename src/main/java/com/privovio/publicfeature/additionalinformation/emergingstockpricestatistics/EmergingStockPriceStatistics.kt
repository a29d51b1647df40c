package com.privovio.publicfeature.additionalinformation.emergingstockpricestatistics

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A PriceStatistics<EmergingStockTick> row; the properties follow the config's columns:
 * 中立總量, 傳輸序號, 內盤總量, 即時成交價, 外盤總量, 標的.
 */
data class EmergingStockPriceStatistics(
    val neutralVolume: Long,
    val serialNumber: Long,
    val innerVolume: Long,
    val dealPrice: Double,
    val outerVolume: Long,
    val commKey: String
) : AdditionalInformation()
