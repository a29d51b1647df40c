package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendDividendYield row, as DataParser_HighDividendDividendYield_Impl reads it.
 */
data class HighDividendDividendYield(
    val commKey: String,
    val averageYield: Double?,
    val condition: String
) : AdditionalInformation()
