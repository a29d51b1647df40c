/*
 * Turns each emission of the upstream commodity list into a map keyed by commKey, holding this
 * package's IndexCommodity for each entry.
 */
package com.privovio.publicfeature.index.commodity

import com.privovio.publicfeature.additionalinformation.indexcommodity.IndexCommodityUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetAllIndexCommodityUseCaseImpl(
    private val indexCommodityUseCase: IndexCommodityUseCase
) : GetAllIndexCommodityUseCase {

    override fun invoke(): Flow<Map<String, IndexCommodity>> {
        // When two entries share a commKey, the later one wins.
        return indexCommodityUseCase().map { commodities ->
            commodities.associate { commodity ->
                commodity.commKey to commodity.toUseCaseCommodity()
            }
        }
    }
}
