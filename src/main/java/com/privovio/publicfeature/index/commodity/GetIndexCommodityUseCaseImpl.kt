/*
 * Keeps only the requested commodities from each upstream emission, keyed by commKey and converted
 * to this package's IndexCommodity.
 */
package com.privovio.publicfeature.index.commodity

import com.privovio.publicfeature.additionalinformation.indexcommodity.IndexCommodityUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetIndexCommodityUseCaseImpl(
    private val indexCommodityUseCase: IndexCommodityUseCase
) : GetIndexCommodityUseCase {
    override fun invoke(commodityIds: List<String>): Flow<Map<String, IndexCommodity>> {
        // Requested ids with no match are simply absent, and an empty id list yields an empty map
        // on each emission.
        return indexCommodityUseCase().map { commoditys ->
            commoditys.filter { commodity ->
                commodityIds.contains(commodity.commKey)
            }.associate {
                it.commKey to it.toUseCaseCommodity()
            }
        }
    }
}
