package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendContinuousDividendSource row, as DataParser_SingleHighDividendContinuousDividend_Impl reads it.
 */
data class SingleHighDividendContinuousDividend(
    val commKey: String,
    val year: Int?,
    val totalDividend: Double?
) : AdditionalInformation()
