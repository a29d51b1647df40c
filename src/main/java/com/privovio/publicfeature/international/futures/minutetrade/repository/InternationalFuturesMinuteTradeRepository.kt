/*
 * Declares a stream of per-minute futures trade records for one stock id.
 */
package com.privovio.publicfeature.international.futures.minutetrade.repository

import io.reactivex.Flowable

interface InternationalFuturesMinuteTradeRepository {

    fun getData(stockId: String): Flowable<List<RepositoryInternationalFuturesMinuteTrade>>
}
