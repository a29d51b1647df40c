package com.privovio.publicfeature.additionalinformation.highdividend

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A StockPublicYears row, as DataParser_StockPublicYears_Impl reads it.
 */
data class StockPublicYears(
    val commKey: String,
    val publicYears: Double?
) : AdditionalInformation()
