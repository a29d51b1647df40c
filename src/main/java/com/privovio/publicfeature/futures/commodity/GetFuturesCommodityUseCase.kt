/*
 * Contract for a flow of futures commodities, keyed by ID, for the requested IDs.
 */
package com.privovio.publicfeature.futures.commodity

import kotlinx.coroutines.flow.Flow

/**
 * 取得期貨商品
 */
interface GetFuturesCommodityUseCase {

    operator fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesCommodity?>>

}
