/*
 * Wraps a downstream collector so that each emitted list of UsaStockTick reaches it as a list of
 * TradeHistory rows. Every row is Neutral, has no ask or bid price, and has NaN limits. Its
 * loadMore Completable calls impl.loadNextPage() only when subscribed, and again on each
 * subscription.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick
import io.reactivex.Completable
import kotlinx.coroutines.flow.FlowCollector

internal class InvokeMapCollector<T>(
    private val collector: FlowCollector<List<TradeHistory>>,
    private val impl: UsaTradeHistoryUseCaseImpl
) : FlowCollector<T> {

    /*
    * chain 回傳組成UI trade history model
    * */
    override suspend fun emit(value: T) {
        // The unchecked cast relies on T being a list of UsaStockTick, as InvokeMapFlow supplies.
        // Rows keep the input order.
        collector.emit((value as List<UsaStockTick>)
            .map {
                // Missing volume, total or time become 0; a null price or upAndDown makes
                // referencePrice NaN, e.g. 10.5 - 0.3 = 10.2.
                TradeHistory(
                    type = TradeHistory.TradeType.Neutral,
                    price = it.price ?: Double.NaN,
                    tradeVolume = it.amount ?: 0,
                    totalVolume = it.totalAmount ?: 0,
                    timeInMillis = it.time ?: 0,
                    askPrice = TradeHistory.Price.None,
                    bidPrice = TradeHistory.Price.None,
                    referencePrice = (it.price ?: Double.NaN) - (it.upAndDown ?: Double.NaN),
                    limitDown = Double.NaN,
                    limitUp = Double.NaN,
                    loadMore = Completable.fromCallable { impl.loadNextPage() }
                )
            }
        )
    }
}
