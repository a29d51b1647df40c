package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendFillDividendSource row, as DataParser_SingleHighDividendFillDividend_Impl reads it.
 */
data class SingleHighDividendFillDividend(
    val commKey: String,
    val season: Int?,
    val day: Int?
) : AdditionalInformation()
