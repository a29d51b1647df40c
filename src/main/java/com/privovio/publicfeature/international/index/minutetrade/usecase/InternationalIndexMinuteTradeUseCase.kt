/*
 * Contract that streams a stock's international index minute bars as a Flowable of lists.
 */
package com.privovio.publicfeature.international.index.minutetrade.usecase

import io.reactivex.Flowable

interface InternationalIndexMinuteTradeUseCase {

    operator fun invoke(
        stockId: String
    ): Flowable<List<InternationalIndexMinuteTrade>>
}
