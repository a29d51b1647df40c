/*
 * Declares the source of per-minute average prices for a stock, delivered as a stream of whole
 * lists.
 */
package com.privovio.publicfeature.minutetrade.repository.average

import io.reactivex.Flowable

interface MinuteAverageRepository {
    fun getData(stockId: String): Flowable<List<RepositoryMinuteAverage>>
}
