/*
 * Contract for getting the minute-trade stream for a stock id.
 */
package com.privovio.publicfeature.international.futures.minutetrade.usecase

import io.reactivex.Flowable

interface InternationalFuturesMinuteTradeUseCase {

    operator fun invoke(stockId: String): Flowable<List<InternationalFuturesMinuteTrade>>
}
