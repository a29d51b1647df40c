package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendFillDividend row, as DataParser_HighDividendFillDividend_Impl reads it.
 */
data class HighDividendFillDividend(
    val commKey: String,
    val averageFillInterest: Double?,
    val condition: String
) : AdditionalInformation()
