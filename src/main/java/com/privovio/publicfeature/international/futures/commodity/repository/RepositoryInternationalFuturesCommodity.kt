/*
 * Carries one repository row per product, with the price defaulting to NaN and the open and close
 * times to Long.MIN_VALUE when not given.
 */
package com.privovio.publicfeature.international.futures.commodity.repository

data class RepositoryInternationalFuturesCommodity(
    val productId: String,
    val referencePrice: Double = Double.NaN,
    val openTime: Long = Long.MIN_VALUE,
    val closeTime: Long = Long.MIN_VALUE
)
