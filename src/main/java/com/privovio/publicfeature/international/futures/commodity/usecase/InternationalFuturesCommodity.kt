/*
 * Mirrors the repository row for use-case callers, and a row built from only a productId serves as
 * the placeholder until data arrives.
 */
package com.privovio.publicfeature.international.futures.commodity.usecase

data class InternationalFuturesCommodity(
    val productId: String,
    val referencePrice: Double = Double.NaN,
    val openTime: Long = Long.MIN_VALUE,
    val closeTime: Long = Long.MIN_VALUE
)
