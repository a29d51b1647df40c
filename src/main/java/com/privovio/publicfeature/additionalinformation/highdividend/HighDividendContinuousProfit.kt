package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendContinuousProfit row, as DataParser_HighDividendContinuousProfit_Impl reads it.
 */
data class HighDividendContinuousProfit(
    val commKey: String,
    val continuousProfitForNYears: Double?,
    val condition: String
) : AdditionalInformation()
