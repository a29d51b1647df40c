package com.privovio.publicfeature.additionalinformation.valuekminesweep

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A ValueKMineSweep row; the properties follow the config's columns:
 * 入不敷出, 入不敷出判斷, 公告基本每股盈餘(元), 年年獲利判斷, 業外比重, 業外比重判斷, 營收品質判斷, 營收灌水, 營業活動現金流量, 現金流入判斷, 異常數, 盈餘品質判斷, 股票代號, 虛盈實虧, 財務信評, 財務風險判斷.
 */
data class ValueKMineSweep(
    val cashShortage: Double?,
    val cashShortageLevel: Int?,
    val eps: Double?,
    val yearlyProfitLevel: Int?,
    val nonOperatingRatio: Double?,
    val nonOperatingRatioLevel: Int?,
    val revenueQualityLevel: Int?,
    val revenueInflation: Double?,
    val operatingCashFlow: Double?,
    val cashInflowLevel: Int?,
    val abnormalCount: Int?,
    val earningsQualityLevel: Int?,
    val stockId: String,
    val falseProfit: Double?,
    val creditRating: String,
    val financialRiskLevel: Int?
) : AdditionalInformation()
