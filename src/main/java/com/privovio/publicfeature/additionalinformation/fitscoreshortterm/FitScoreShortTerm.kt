/*
 * Holds one commodity's short-term fit-score record: day trade volume, volume, five-day change
 * range and day amplitude, each paired with a rank, plus an overall comprehensive score and rank
 * under a commodity key.
 */
package com.privovio.publicfeature.additionalinformation.fitscoreshortterm

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class FitScoreShortTerm(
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
) : AdditionalInformation()
