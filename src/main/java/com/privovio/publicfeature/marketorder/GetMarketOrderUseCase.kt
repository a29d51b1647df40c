/*
 * Callable contract that maps commodity ids to a flow of keyed market orders.
 */
package com.privovio.publicfeature.marketorder

import kotlinx.coroutines.flow.Flow

interface GetMarketOrderUseCase {
    operator fun invoke(
        commodityIds: List<String>
    ): Flow<Map<String, MarketOrder>>
}
