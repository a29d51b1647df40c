/*
 * Contract that streams trade history lists for one stock id.
 */
package com.privovio.publicfeature.tradehistory.usecase

import io.reactivex.Flowable

interface TradeHistoryUseCase {

    operator fun invoke(stockId: String): Flowable<List<TradeHistory>>
}
