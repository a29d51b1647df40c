package com.privovio.publicfeature.tradehistory.repository

import io.reactivex.Flowable

/**
 * A stock's trade history: its ticks, newest first, kept up to date by the realtime calculation.
 */
interface TradeHistoryRepository {

    /**
     * The trade history of [stockId]; each row's [RepositoryTradeHistory.loadMore] fetches the
     * ticks older than it into the same stream.
     */
    fun getData(stockId: String): Flowable<List<RepositoryTradeHistory>>
}
