/*
 * Declares a callable use case that streams RankingStatistic lists for a stock id.
 */
package com.privovio.chipkstockholder.model.shareholderstatic

import io.reactivex.Flowable

interface ShareholderStatisticUseCase {
    operator fun invoke(stockId: String): Flowable<List<RankingStatistic>>
}
