/*
 * Contract that maps a stock id to a stream of trade-history lists.
 */
package com.privovio.publicfeature.investortrade.usecase

import io.reactivex.Flowable

interface InvestorTradeHistoryUseCase {
    operator fun invoke(stockId: String): Flowable<List<InvestorTradeHistory>>
}
