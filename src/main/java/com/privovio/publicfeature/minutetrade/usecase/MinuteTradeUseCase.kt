/*
 * Declares a callable use case that streams merged minute trade rows for a stock id.
 */
package com.privovio.publicfeature.minutetrade.usecase

import io.reactivex.Flowable

interface MinuteTradeUseCase {
    operator fun invoke(stockId: String): Flowable<List<MinuteTradeData>>
}
