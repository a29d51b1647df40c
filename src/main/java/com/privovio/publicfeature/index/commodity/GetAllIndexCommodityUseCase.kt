package com.privovio.publicfeature.index.commodity

import kotlinx.coroutines.flow.Flow

/**
 * 取得所有的國際指數資料
 */
interface GetAllIndexCommodityUseCase {

    /**
     * @return Map<指數商品ID,後台回傳的Model> 國際指數資料
     */
    operator fun invoke(): Flow<Map<String, IndexCommodity>>
}
