package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A HighDividendROASource row, as DataParser_SingleHighDividendROA_Impl reads it.
 */
data class SingleHighDividendROA(
    val commKey: String,
    val year: Int?,
    val roa: Double?
) : AdditionalInformation()
