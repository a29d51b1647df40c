/*
 * Merges the price and average streams for one stock into one list of MinuteTradeData. Each merged
 * list has exactly one row per price row, and each row takes the average whose index matches the
 * price row's index.
 */
package com.privovio.publicfeature.minutetrade.usecase

import com.privovio.publicfeature.minutetrade.repository.average.MinuteAverageRepository
import com.privovio.publicfeature.minutetrade.repository.price.MinutePriceRepository
import io.reactivex.Flowable

class MinuteTradeUseCaseImpl(
    private val minutePriceRepository: MinutePriceRepository,
    private val minuteAverageRepository: MinuteAverageRepository
) : MinuteTradeUseCase {
    /**
     * The stream first emits an empty list, so subscribers get a value before both sources emit.
     * After that, distinctUntilChanged drops any merged list that equals the one before it.
     */
    override operator fun invoke(stockId: String): Flowable<List<MinuteTradeData>> {
        // combineLatest waits until both repositories have emitted, then re-merges the latest two
        // lists whenever either one emits.
        return Flowable.combineLatest(
            minutePriceRepository.getData(stockId),
            minuteAverageRepository.getData(stockId)
        ) { minutePrice, minuteAverage ->
            minutePrice.map {
                // A missing index gives a negative insertion point, so getOrNull yields null
                val index = minuteAverage.binarySearchBy(key = it.index) { averageItem -> averageItem.index }
                // Example: with average indices 0, 1 and 3, price index 2 searches to -3, so
                // averagePrice becomes NaN.
                val average = minuteAverage.getOrNull(index = index)
                MinuteTradeData(
                    open = it.open,
                    high = it.high,
                    low = it.low,
                    close = it.close,
                    averagePrice = average?.average ?: Double.NaN,
                    volume = it.volume,
                    timeInMillis = it.timeInMillis
                )
            }
        }
            .startWith(emptyList<MinuteTradeData>())
            .distinctUntilChanged()
    }
}
