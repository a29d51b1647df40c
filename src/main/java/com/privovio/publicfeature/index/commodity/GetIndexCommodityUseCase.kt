package com.privovio.publicfeature.index.commodity

import kotlinx.coroutines.flow.Flow

/**
 * IDs with no matching commodity are simply absent from the map.
 */
interface GetIndexCommodityUseCase {

    /**
     * @param commodityIds 要找的指數商品ID
     * @return Map<指數商品ID,後台回傳Data> 國際指數資料
     */
    operator fun invoke(commodityIds:List<String>): Flow<Map<String,IndexCommodity>>
}
