package com.privovio.publicfeature.additionalinformation.fitscorelongterm

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A ChipKInventoryFitScoreLongTermDepositStock row (the long-term fit score of a deposit stock); the
 * properties follow the config's columns, named and typed as the inventory-match page reads them:
 * 10年最低殖利率, 10年股息平均, 10年股息標準差, 現金殖利率的百分比排名, 現金股利殖利率(%), 綜合速配分數, 綜合速配百分比排行, 股票代號, 近十年最低殖利率的百分比排名, 近十年股息平均的百分比排名, 近十年股息標準差的百分比排名, 連續N年發放現金股利, 連續配息年數的百分比排名, 配息穩定, 配息穩定的百分比排名.
 */
data class FitScoreLongTerm(
    val lowestYield10Year: Double,
    val dividendAvg10Year: Double,
    val dividendStandardDeviation10Year: Double,
    val cashDividendYieldRank: Int,
    val cashDividendYield: Double,
    val comprehensiveScore: Double,
    val comprehensiveRank: Double,
    val commKey: String,
    val lowestYield10YearRank: Int,
    val dividendAvg10YearRank: Int,
    val dividendStandardDeviation10YearRank: Int,
    val continuousCashDividendYear: Double,
    val continuousCashDividendYearRank: Int,
    val dividendSharp10Year: Double,
    val dividendSharp10YearRank: Int
) : AdditionalInformation()
