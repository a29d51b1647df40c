/*
 * Defines an invokable use case whose Flow emits every index compilation contract as a map.
 */
package com.privovio.publicfeature.indexcompilation.commodity

import kotlinx.coroutines.flow.Flow

/**
 * 取得公開指數各期別合約
 *
 * 以商品代號為鍵
 */
interface GetAllIndexCompilationCommodityUseCase {
    operator fun invoke(): Flow<Map<String, IndexCompilationCommodity>>
}
