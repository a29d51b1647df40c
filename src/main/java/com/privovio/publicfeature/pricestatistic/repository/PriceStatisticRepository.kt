package com.privovio.publicfeature.pricestatistic.repository

import io.reactivex.Flowable

/**
 * A stock's volume traded at each price today, split by the side the trades hit.
 */
interface PriceStatisticRepository {

    fun getData(stockId: String): Flowable<List<RepositoryPriceStatistic>>
}
