package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendContinuousDividend row, as DataParser_HighDividendContinuousDividend_Impl reads it.
 */
data class HighDividendContinuousDividend(
    val commKey: String,
    val releaseCashDividendCumulativeYear: Double?,
    val condition: String
) : AdditionalInformation()
