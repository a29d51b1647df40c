package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendDividendYieldSource row, as DataParser_SingleHighDividendDividendYield_Impl reads it.
 */
data class SingleHighDividendDividendYield(
    val commKey: String,
    val year: Int?,
    val dividendYield: Double?
) : AdditionalInformation()
