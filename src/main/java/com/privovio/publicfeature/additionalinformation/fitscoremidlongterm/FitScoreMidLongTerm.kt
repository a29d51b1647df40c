/*
 * Holds one stock's mid- to long-term fit score record: the stock code in commKey, seven metric
 * values each paired with a rank, and an overall score with its rank. It extends
 * AdditionalInformation, so the generic repository can return it in a mixed list that the use case
 * then narrows by type.
 */
package com.privovio.publicfeature.additionalinformation.fitscoremidlongterm

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * Every value and rank is a non-null Double, so a rank such as 3 is held as 3.0; only commKey is a
 * String.
 */
data class FitScoreMidLongTerm(
    /**
     * 前10年度最低歸屬母公司稅後淨利
     */
    val netProfitAfterTaxLowest10Year: Double,
    /**
     * 前10年度最低歸屬母公司稅後淨利 排名
     */
    val netProfitAfterTaxLowest10YearRank: Double,
    /**
     * 前10年度平均歸屬母公司稅後淨利
     */
    val netProfitAfterTaxAvg10Year: Double,
    /**
     * 前10年度平均歸屬母公司稅後淨利 排名
     */
    val netProfitAfterTaxAvg10YearRank: Double,
    /**
     * 股價淨值比
     */
    val priceBookRatio: Double,
    /**
     * 股價淨值比 排名
     */
    val priceBookRatioRank: Double,
    /**
     * 市值
     */
    val totalMarketValue: Double,
    /**
     * 市值 排名
     */
    val totalMarketValueRank: Double,
    /**
     * 本益比
     */
    val priceEarningRatio: Double,
    /**
     * 本益比 排名
     */
    val priceEarningRatioRank: Double,
    /**
     * 現金股息殖利率
     */
    val dividendYield: Double,
    /**
     * 現金股息殖利率 排名
     */
    val dividendYieldRank: Double,
    /**
     * 近12個月綜合營收成長率
     */
    val consolidatedRevenueGrowthRate12Month: Double,
    /**
     * 近12個月綜合營收成長率 排名
     */
    val consolidatedRevenueGrowthRate12MonthRank: Double,
    /**
     * 該檔股票代碼
     */
    val commKey: String,
    /**
     * 綜合分數
     */
    val comprehensiveScore: Double,
    /**
     * 綜合分數 排名
     */
    val comprehensiveRank: Double
): AdditionalInformation()
