/*
 * Immutable value for one commodity, keyed by commKey, holding short-term trading metrics with
 * their ranks, plus a comprehensive score and rank.
 */
package com.privovio.publicfeature.inventorymatchanalysis.shortterm

data class InventoryFitScoreShortTerm(
    val dayTradeVolume: Double,
    val dayTradeVolumeRank: Double,
    val dayTradeVolumeRate: Double,
    val volume: Double,
    val volumeRank: Double,
    val changeRange5Day: Double,
    val changeRange5DayRank: Double,
    val dayAmplitude: Double,
    val dayAmplitudeRank: Double,
    val commKey: String,
    val comprehensiveScore: Double,
    val comprehensiveRank: Double,
)
