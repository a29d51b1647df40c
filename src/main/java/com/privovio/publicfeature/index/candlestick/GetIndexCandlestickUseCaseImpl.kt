/*
 * Serves index candlesticks by delegating to the additional-information candlestick use case and
 * converting each of its records to this package's IndexCandlestick. The returned flow emits one
 * map for each upstream emission, keyed by the same ids, with each list converted element by
 * element in its original order.
 */
package com.privovio.publicfeature.index.candlestick

import com.privovio.publicfeature.additionalinformation.indexcandlestick.IndexCandlestickUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetIndexCandlestickUseCaseImpl(
    private val indexCandlestickUseCase: IndexCandlestickUseCase,
) : GetIndexCandlestickUseCase {
    override fun invoke(commodityIds: List<String>): Flow<Map<String, List<IndexCandlestick>>> {
        return indexCandlestickUseCase.invoke(commodityIds)
            .map {
                // Only the values change, so an id that maps to an empty list still maps to an
                // empty list.
                it.mapValues {
                    it.value.map { it.toUseCaseCandlestick() }
                }
            }
    }
}

/**
 * A missing (null) average becomes NaN instead of null.
 */
fun com.privovio.publicfeature.additionalinformation.indexcandlestick.IndexCandlestick.toUseCaseCandlestick(): IndexCandlestick =
    IndexCandlestick(
        index = index,
        id = commKey,
        minuteInterval = minuteInterval,
        open = openPrice,
        high = highestPrice,
        low = lowestPrice,
        changeRatio = changeRange,
        intervalTotalVolume = intervalTotalPrice.toLong(),
        close = closePrice,
        timeInMillis = timestamp,
        average = average ?: Double.NaN,
    )
