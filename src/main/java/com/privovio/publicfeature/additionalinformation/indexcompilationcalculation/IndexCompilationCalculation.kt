package com.privovio.publicfeature.additionalinformation.indexcompilationcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A ConceptStockCalculation row; the properties follow the config's columns:
 * 上漲家數, 下跌家數, 交易時間, 傳輸序號, 分均價, 即時成交價, 即時成交量, 均價, 成交金額, 最低價, 最高價, 標的, 漲停家數, 漲跌, 漲跌幅, 索引, 累計成交總額, 累計成交量, 跌停家數, 開盤價, 預估放量比, 預估量.
 */
data class IndexCompilationCalculation(
    val upCount: Int,
    val downCount: Int,
    val timeMillis: Long,
    val serialNumber: Long,
    val minuteAveragePrice: Double,
    val dealPrice: Double,
    val dealVolume: Long,
    val averagePrice: Double,
    val transactionAmount: Double,
    val lowPrice: Double,
    val highPrice: Double,
    val commKey: String,
    val limitUpCount: Int,
    val priceChanged: Double,
    val quoteChanged: Double,
    val index: Int,
    val accTotalPrice: Long,
    val totalVolume: Long,
    val limitDownCount: Int,
    val openPrice: Double,
    val estimatedVolumeRatio: Double,
    val estimatedVolume: Double
) : AdditionalInformation()
