/*
 * Turns each list emitted by the upstream index compilation commodity use case into a map from
 * commKey to the converted commodity, once for every upstream emission.
 */
package com.privovio.publicfeature.indexcompilation.commodity

import com.privovio.publicfeature.additionalinformation.indexcompilationcommodity.IndexCompilationCommodityUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * [GetAllIndexCompilationCommodityUseCase]實作
 *
 * @property indexCompilationCommodityUseCase 公開指數編制商品來源
 */
class GetAllIndexCompilationCommodityUseCaseImpl(
    private val indexCompilationCommodityUseCase: IndexCompilationCommodityUseCase
) : GetAllIndexCompilationCommodityUseCase {

    override fun invoke(): Flow<Map<String, IndexCompilationCommodity>> {
        return indexCompilationCommodityUseCase.invoke().map { list ->
            list.associate {
                // associate keeps the last element when two entries share a commKey, so duplicates
                // collapse into one map entry.
                it.commKey to it.toUseCaseCommodity()
            }
        }
    }
}
