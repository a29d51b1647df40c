package com.privovio.publicfeature.tradehistory.repository

import io.reactivex.Completable

/**
 * One trade of [TradeHistoryRepository].
 *
 * @property type 1 for a trade at the ask, 2 at the bid, 0 neither.
 * @property loadMore Cold: when subscribed, fetches the trades older than this one.
 */
data class RepositoryTradeHistory(
    val type: Int,
    val price: Double,
    val tradeVolume: Long,
    val totalVolume: Long,
    val timeInMillis: Long,
    val bidPrice: Double,
    val askPrice: Double,
    val loadMore: Completable
)
