/*
 * Filters each upstream list to entries whose commKey appears in commodityIds, then maps commKey
 * to the converted commodity, recomputing on every upstream emission.
 */
package com.privovio.publicfeature.indexcompilation.commodity

import com.privovio.publicfeature.additionalinformation.indexcompilationcommodity.IndexCompilationCommodityUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * [GetIndexCompilationCommodityUseCase]實作
 *
 * @property indexCompilationCommodityUseCase 公開指數編制商品來源
 */
class GetIndexCompilationCommodityUseCaseImpl(
    private val indexCompilationCommodityUseCase: IndexCompilationCommodityUseCase
) : GetIndexCompilationCommodityUseCase {

    override fun invoke(commodityIds: List<String>): Flow<Map<String, IndexCompilationCommodity>> {
        return indexCompilationCommodityUseCase.invoke().map { list ->
            list.filter {
                // List.contains scans linearly for each entry; an empty commodityIds yields an
                // empty map, and requested IDs with no match are simply absent.
                commodityIds.contains(it.commKey)
            }.associate {
                it.commKey to it.toUseCaseCommodity()
            }
        }
    }
}
