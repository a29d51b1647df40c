/*
 * Connects the additional-information futures calculation use case to this package. It passes the
 * requested ids upstream and converts every value of each emitted map into FuturesCalculation, so
 * each upstream emission gives exactly one output emission.
 */
package com.privovio.publicfeature.futures.calculation

import com.privovio.publicfeature.additionalinformation.futurescalculation.FuturesCalculationUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetFuturesCalculationUseCaseImpl(
    private val futuresCalculationUseCase: FuturesCalculationUseCase
) : GetFuturesCalculationUseCase {

    override fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesCalculation>> {
        // mapValues keeps the upstream keys unchanged, so the map's keys are whatever upstream
        // emits, not necessarily commodityIds. Each value's own commodityId is copied separately
        // and is not checked against its key.
        return futuresCalculationUseCase.invoke(commodityIds).map { commodityIdCalculationMap ->
            commodityIdCalculationMap.mapValues { (_, calculation) ->
                FuturesCalculation(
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
                    timeMillis = calculation.timeMillis,
                )
            }
        }
    }
}
