package com.privovio.publicfeature.preopen.virtualstockcommodity.usecase

import kotlinx.coroutines.flow.Flow

/**
 * Retrieves static commodity information for commodity id.
 */
interface VirtualStockCommodityUseCase {

    /**
     * Get virtual commodity static information.
     *
     * @param stockIds company id list.
     * @return List of [VirtualStockCommodity].
     */
    operator fun invoke(stockIds: List<String>): Flow<List<VirtualStockCommodity>>
}
