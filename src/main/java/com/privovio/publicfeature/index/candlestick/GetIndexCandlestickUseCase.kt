package com.privovio.publicfeature.index.candlestick

import kotlinx.coroutines.flow.Flow

/**
 * 詢問指定商品的k線資訊<id,k線資訊>
 *
 */
interface GetIndexCandlestickUseCase {

    /**
     * 詢問指定商品的k線資訊<id,k線資訊>
     *
     * @param commodityIds 商品代號 id
     */
    operator fun invoke(commodityIds: List<String>): Flow<Map<String, List<IndexCandlestick>>>
}
