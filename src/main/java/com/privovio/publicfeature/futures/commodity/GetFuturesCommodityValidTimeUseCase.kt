/*
 * Contract for a flow of trading-session times, keyed by commodity, for the requested commodity
 * IDs.
 */
package com.privovio.publicfeature.futures.commodity

import kotlinx.coroutines.flow.Flow

/**
 * 取得期貨商品交易時段
 */
interface GetFuturesCommodityValidTimeUseCase {

    operator fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesCommodityValidTime?>>

}
