package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendOperatingProfitRatio row, as DataParser_HighDividendOperatingProfitRatio_Impl reads it.
 */
data class HighDividendOperatingProfitRatio(
    val commKey: String,
    val percentageOfTheIndustryRate: Double?,
    val condition: String
) : AdditionalInformation()
