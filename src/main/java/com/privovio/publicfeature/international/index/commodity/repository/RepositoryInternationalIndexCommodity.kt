/*
 * Reference price plus open and close times for one product; if not supplied, the price is NaN and
 * the times are Long.MIN_VALUE.
 */
package com.privovio.publicfeature.international.index.commodity.repository

data class RepositoryInternationalIndexCommodity(
    val productId: String,
    val referencePrice: Double = Double.NaN,
    val openTime: Long = Long.MIN_VALUE,
    val closeTime: Long = Long.MIN_VALUE
)
