/*
 * Declares the contract for turning commodity ids into a flow of valid-time records keyed by id.
 */
package com.privovio.publicfeature.commodity.usecase

import kotlinx.coroutines.flow.Flow

/**
 * 取得商品有效時間
 */
interface GetStockCommodityValidTimeUseCase {
    operator fun invoke(commodityIds: List<String>): Flow<Map<String, StockCommodityValidTime>>
}
