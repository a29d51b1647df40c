/*
 * Holds an estimate value and ratio for one commKey; both default to NaN when absent.
 */
package com.privovio.publicfeature.estimate.usecase

data class EstimateInfo(
    val commKey: String,
    val estimateValue: Double = Double.NaN,
    val estimateRatio: Double = Double.NaN,
)
