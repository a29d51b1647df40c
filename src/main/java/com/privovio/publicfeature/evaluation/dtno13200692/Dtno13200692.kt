package com.privovio.publicfeature.evaluation.dtno13200692

/**
 * One stock's valuation inputs of DTNo.13200692 (see [ResponseDtno13200692] for the columns).
 * A missing Double is NaN; a missing count or amount is null.
 */
data class Dtno13200692(
    val stockId: String,
    val stockName: String,
    /** 存續年度 */
    val existence: Int?,
    val epsAfterTax: Double,
    val epsAfterTaxNextYear: Double,
    val epsAfterTaxAvg: Double,
    val epsAfterTaxSd: Double,
    /** 機構估年稅後純益(百萬) */
    val netProfitAfterTax: Long?,
    val netProfitAfterTaxNextYear: Long?,
    /** 母公司業主權益(千) */
    val parentCompanyEquity: Long?,
    val equityAfterTaxAvg: Double,
    val equityAfterTaxSd: Double,
    val netValuePerShare: Double,
    val netValuePerShareAvg: Double,
    val netValuePerShareSd: Double,
    val highestPriceNetRatio: Double,
    val lowestPriceNetRatio: Double,
    val totalCashDividends: Double,
    val totalCashDividendsAvg: Double,
    val totalCashDividendsSd: Double
)
