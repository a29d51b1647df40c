package com.privovio.publicfeature.futuresoption

/**
 * One day of the futures-and-options positions: net open interest by investor (null when the
 * cell is missing), the options' put/call ratio and the VIX (NaN when missing).
 */
data class FuturesOption(
    val date: String,
    val openInterest: Int?,
    val foreignInvestmentOpenInterest: Int?,
    val investmentBankOpenInterest: Int?,
    val dealerOpenInterest: Int?,
    val topTenOpenInterest: Int?,
    val specialLegalOpenInterest: Int?,
    val retailInvestorOpenInterest: Int?,
    val foreignInvestmentOption: Int?,
    val investmentBankOption: Int?,
    val dealerOption: Int?,
    val pCRatioOption: Double,
    val vix: Double
)
