/*
 * Converts the repository's minute-trade stream into use-case records, one record at a time for
 * each emitted list. The stream sends an empty list first. It then drops any list that equals the
 * one just before it.
 */
package com.privovio.publicfeature.international.futures.minutetrade.usecase

import com.privovio.publicfeature.international.futures.minutetrade.repository.InternationalFuturesMinuteTradeRepository

import io.reactivex.Flowable

class InternationalFuturesMinuteTradeUseCaseImpl(
    private val internationalFuturesMinuteTradeRepository: InternationalFuturesMinuteTradeRepository
) : InternationalFuturesMinuteTradeUseCase {

    override fun invoke(stockId: String): Flowable<List<InternationalFuturesMinuteTrade>> {
        // Both record types are data classes, so distinctUntilChanged compares lists element by
        // element; if the repository's first emission is an empty list, it is dropped because it
        // equals the startWith empty list.
        return internationalFuturesMinuteTradeRepository.getData(stockId)
            .map { dataList ->
                dataList.map {
                    InternationalFuturesMinuteTrade(
                        index = it.index,
                        volume = it.volume,
                        open = it.open,
                        high = it.high,
                        low = it.low,
                        close = it.close,
                        timeInMillis = it.timeInMillis
                    )
                }
            }
            .startWith(emptyList<InternationalFuturesMinuteTrade>())
            .distinctUntilChanged()
    }
}
