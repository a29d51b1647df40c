package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendOperatingProfitRatioSource row, as DataParser_SingleHighDividendOperatingProfitRatio_Impl reads it.
 */
data class SingleHighDividendOperatingProfitRatio(
    val commKey: String,
    val year: Int?,
    val percentageOfTheIndustryRate: Double?
) : AdditionalInformation()
