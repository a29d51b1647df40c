package com.privovio.publicfeature.estimate.repository

/**
 * @property commKey 股票代號
 * @property estimateValue 預估量 (NaN when the calculation has none)
 * @property estimateRatio 預估放量比 (NaN when the calculation has none)
 */
data class RepositoryEstimate(
    val commKey: String,
    val estimateValue: Double,
    val estimateRatio: Double
)
