/*
 * Converts the delegate's short-term fit-score result into this package's
 * InventoryFitScoreShortTerm list, field by field. On success the list keeps its order and length;
 * a failure passes through unchanged.
 */
package com.privovio.publicfeature.inventorymatchanalysis.shortterm

import com.privovio.publicfeature.additionalinformation.fitscoreshortterm.FitScoreShortTermUseCase

/**
 * 查詢短期指標
 */
class InventoryFitScoreShortTermUseCaseImpl(
    private val useCase: FitScoreShortTermUseCase,
) : InventoryFitScoreShortTermUseCase {

    override suspend fun invoke(commodityIds: List<String>): Result<List<InventoryFitScoreShortTerm>> {
        // Result.map runs the conversion only on success and does not catch exceptions thrown
        // inside the lambda.
        return useCase.invoke(commodityIds).map { fitScore ->
            fitScore.map {
                // Each of the twelve fields is copied as is, with no rounding or conversion.
                InventoryFitScoreShortTerm(
                    dayTradeVolume = it.dayTradeVolume,
                    dayTradeVolumeRank = it.dayTradeVolumeRank,
                    dayTradeVolumeRate = it.dayTradeVolumeRate,
                    volume = it.volume,
                    volumeRank = it.volumeRank,
                    changeRange5Day = it.changeRange5Day,
                    changeRange5DayRank = it.changeRange5DayRank,
                    dayAmplitude = it.dayAmplitude,
                    dayAmplitudeRank = it.dayAmplitudeRank,
                    commKey = it.commKey,
                    comprehensiveScore = it.comprehensiveScore,
                    comprehensiveRank = it.comprehensiveRank,
                )
            }
        }
    }
}
