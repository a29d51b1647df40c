package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendContinuousProfitSource row, as DataParser_SingleHighDividendContinuousProfit_Impl reads it.
 */
data class SingleHighDividendContinuousProfit(
    val commKey: String,
    val year: Int?,
    val singleShareSurplus: Double?
) : AdditionalInformation()
