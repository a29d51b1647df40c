/*
 * Defines an invokable use case that streams contracts as a map, narrowed to caller-given
 * commodity IDs.
 */
package com.privovio.publicfeature.indexcompilation.commodity

import kotlinx.coroutines.flow.Flow

/**
 * 取得公開指數各期別合約
 *
 * 只保留商品代號在[commodityIds]中的合約，以商品代號為鍵
 */
interface GetIndexCompilationCommodityUseCase {
    operator fun invoke(commodityIds: List<String>): Flow<Map<String, IndexCompilationCommodity>>
}
