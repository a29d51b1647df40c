package com.privovio.publicfeature.futures.nightcommodity

import kotlinx.coroutines.flow.Flow

/**
 * 取得夜盤商品清單
 */
interface GetFuturesNightCommodityUseCase {
    /**
     * Invoke
     *
     * @param commodityIds 用於過濾想要的商品
     * @return 夜盤商品資訊
     */
    operator fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesNightCommodity>>
}
