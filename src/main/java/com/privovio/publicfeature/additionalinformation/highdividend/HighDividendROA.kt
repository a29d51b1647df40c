package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendROA row, as DataParser_HighDividendROA_Impl reads it.
 */
data class HighDividendROA(
    val commKey: String,
    val averageROA: Double?,
    val condition: String
) : AdditionalInformation()
