/*
 * Holds one futures index analysis record as immutable values; only the two open-interest counts
 * may be null, and tendency is text.
 */
package com.privovio.publicfeature.futureindexanalysis

data class FutureIndexAnalysis(
    val foreignInvestmentOpenInterest: Int?,
    val foreignInvestmentOpenInterestDisparity: Double,
    val retailInvestorOpenInterest: Int?,
    val retailInvestorOpenInterestDisparity: Double,
    val threeInvestorBuySell: Double,
    val foreignInvestmentBuySell: Double,
    val investmentBankBuySell: Double,
    val dealerBuySell: Double,
    val governmentOwnedBuySell: Double,
    val financingChange: Double,
    val securitiesLendingChange: Double,
    val tendency: String
)
