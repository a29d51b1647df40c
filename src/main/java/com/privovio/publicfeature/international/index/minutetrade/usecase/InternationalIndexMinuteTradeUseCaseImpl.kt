/*
 * Adapts the repository's minute-trade stream into this use case's own model. Each bar is copied
 * field by field into InternationalIndexMinuteTrade.
 */
package com.privovio.publicfeature.international.index.minutetrade.usecase

import com.privovio.publicfeature.international.index.minutetrade.repository.InternationalIndexMinuteTradeRepositoryImpl
import io.reactivex.Flowable

class InternationalIndexMinuteTradeUseCaseImpl(
    private val internationalIndexMinuteTradeRepositoryImpl: InternationalIndexMinuteTradeRepositoryImpl
) : InternationalIndexMinuteTradeUseCase {

    /**
     * Every repository emission becomes a new list, and an empty list is emitted first so
     * subscribers get a value at once. distinctUntilChanged then drops any list equal to the one
     * before it; data-class lists compare by content, so if the repository's first emission is
     * also empty, it is dropped after the initial empty list.
     */
    override fun invoke(stockId: String): Flowable<List<InternationalIndexMinuteTrade>> {
        return internationalIndexMinuteTradeRepositoryImpl.getData(stockId)
            .map {
                it.map {
                    InternationalIndexMinuteTrade(
                        index = it.index,
                        open = it.open,
                        high = it.high,
                        low = it.low,
                        volume = it.volume,
                        close = it.close,
                        timeInMillis = it.timeInMillis
                    )
                }
            }
            .startWith(emptyList<InternationalIndexMinuteTrade>())
            .distinctUntilChanged()
    }
}
