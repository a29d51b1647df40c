package com.privovio.publicfeature.additionalinformation.valuekminesweep

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A ValueKMineSweep row (價值K 地雷), in the names GetLandmineUseCaseImpl reads; the properties follow the config's
 * columns: 入不敷出, 入不敷出判斷, 公告基本每股盈餘(元), 年年獲利判斷, 業外比重, 業外比重判斷, 營收品質判斷, 營收灌水,
 * 營業活動現金流量, 現金流入判斷, 異常數, 盈餘品質判斷, 股票代號, 虛盈實虧, 財務信評, 財務風險判斷.
 * Each state is true (normal) or false (landmine); an empty column is null.
 */
data class ValueKMineSweep(
    val makeEndsMeet: Long?,
    val makeEndsMeetState: Boolean?,
    val profitEachYear: Double?,
    val profitEachYearState: Boolean?,
    val industryProportion: Double?,
    val industryProportionState: Boolean?,
    val revenueQualityState: Boolean?,
    val revenueQuality: Int?,
    val cashInflow: Long?,
    val cashInflowState: Boolean?,
    val ngCount: Int,
    val earningsQualityState: Boolean?,
    val stockId: String,
    val earningsQuality: Long?,
    val financialLevel: Int?,
    val financialLevelState: Boolean?
) : AdditionalInformation()
