/*
 * Declares the source of per-minute price bars for a stock, delivered as a stream of whole lists.
 */
package com.privovio.publicfeature.minutetrade.repository.price

import io.reactivex.Flowable

interface MinutePriceRepository {
    fun getData(stockId: String): Flowable<List<RepositoryMinutePrice>>
}
