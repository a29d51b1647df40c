/*
 * Declares a use case that streams stock details for the given stock ids.
 */
package com.privovio.publicfeature.commodity.usecase

import kotlinx.coroutines.flow.Flow

interface StockCommodityUseCase {
    operator fun invoke(stockIds: List<String>): Flow<List<StockCommodity>>
}
