/*
 * Declares a flow of valid-time records for the given commodities, keyed by commodity key.
 */
package com.privovio.publicfeature.preopen.virtualstockcommodity.usecase

import kotlinx.coroutines.flow.Flow

interface GetVirtualStockCommodityValidTimeUseCase {

    operator fun invoke(commodityIds: List<String>): Flow<Map<String, VirtualStockCommodityValidTime>>
}
