/*
 * Contract for streaming a commodity's per-minute futures average prices as a flow of lists.
 */
package com.privovio.publicfeature.futures.averageprice

import kotlinx.coroutines.flow.Flow

interface GetFuturesMinuteAverageUseCase {

    /**
     * [commodityId] 期貨商品代號id
     *
     * @return FuturesAveragePrice
     */
    operator fun invoke(
        commodityId: String,
    ): Flow<List<FuturesAveragePrice>>
}
