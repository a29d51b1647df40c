package com.privovio.publicfeature.additionalinformation.valuekconstitution

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A ValueKConstitution row; the properties follow the config's columns:
 * ROE, ROE判斷, 上市櫃年數, 上市櫃年數判斷, 公司規模, 公司規模判斷, 分數級距, 年年配息, 年年配息判斷, 毛利率, 毛利率判斷, 股票代號, 董監與法人持股, 董監與法人持股判斷, 負債比率, 負債比率判斷, 體質分數.
 */
data class ValueKConstitution(
    val roe: Double?,
    val roeLevel: Int?,
    val marketTiming: Int?,
    val marketTimingLevel: Int?,
    val companySize: Double?,
    val companySizeLevel: Int?,
    val scoreLevel: Int,
    val interest: Int?,
    val interestLevel: Int?,
    val grossMargin: Double?,
    val grossMarginLevel: Int?,
    val stockId: String,
    val corporateHolding: Double?,
    val corporateHoldingLevel: Int?,
    val debtRate: Double?,
    val debtRateLevel: Int?,
    val score: Double
) : AdditionalInformation()
