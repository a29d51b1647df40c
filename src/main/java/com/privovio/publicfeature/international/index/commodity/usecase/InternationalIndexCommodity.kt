package com.privovio.publicfeature.international.index.commodity.usecase

/**
 * 指數報價
 */
data class InternationalIndexCommodity(
    val productId: String,
    val referencePrice: Double = Double.NaN,
    val openTime: Long = Long.MIN_VALUE,
    val closeTime: Long = Long.MIN_VALUE
)
