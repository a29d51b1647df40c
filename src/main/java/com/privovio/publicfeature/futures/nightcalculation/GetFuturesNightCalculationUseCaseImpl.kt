/*
 * Turns the upstream night-calculation stream, keyed by commodity code, into this package's
 * FuturesNightCalculation values by copying every field one to one. Only the values are rebuilt.
 * Keys and map size stay as the upstream sent them, so each emission still gives one map.
 */
package com.privovio.publicfeature.futures.nightcalculation

import com.privovio.publicfeature.additionalinformation.futuresnightcalculation.FuturesNightCalculationUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetFuturesNightCalculationUseCaseImpl(
    private val futuresNightCalculationUseCase: FuturesNightCalculationUseCase
) : GetFuturesNightCalculationUseCase {

    override fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesNightCalculation>> {
        // The requested codes go upstream unchanged. Nothing here removes duplicates or handles an
        // empty list.
        return futuresNightCalculationUseCase(commodityIds = commodityIds).map {
            // mapValues keeps every key as emitted, so a requested code absent upstream is also
            // absent here. The key is never checked against calculation.commodityId.
            it.mapValues { (_, calculation) ->
                FuturesNightCalculation(
                    commodityId = calculation.commodityId,
                    index = calculation.index,
                    openPrice = calculation.openPrice,
                    highPrice = calculation.highPrice,
                    lowPrice = calculation.lowPrice,
                    closePrice = calculation.closePrice,
                    priceChanged = calculation.priceChanged,
                    quoteChanged = calculation.quoteChanged,
                    averagePrice = calculation.averagePrice,
                    minuteAveragePrice = calculation.minuteAveragePrice,
                    volume = calculation.volume,
                    totalVolume = calculation.totalVolume,
                    accTotalPrice = calculation.accTotalPrice,
                    timeMillis = calculation.timeMillis
                )
            }
        }
    }
}
