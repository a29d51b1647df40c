package com.privovio.publicfeature.additionalinformation.futurescommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A FuturesCommodity row, as DataParser_FuturesCommodity_Impl reads it.
 */
data class FuturesCommodity(
    val commodityId: String,
    val name: String,
    val referencePrice: Double,
    val tradeDate: Int,
    val openTimeMillis: Long,
    val closeTimeMillis: Long,
    val type: Int,
    val marketType: String,
    val tradeUnit: Int,
    val advancedCategory: Int
) : AdditionalInformation()
