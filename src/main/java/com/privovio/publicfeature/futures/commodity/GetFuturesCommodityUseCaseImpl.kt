/*
 * Adapts the upstream commodity use case to this package's model. The IDs are passed through
 * unchanged. Each upstream emission, a collection of items, becomes one map from commodityId to a
 * FuturesCommodity copied field by field.
 */
package com.privovio.publicfeature.futures.commodity

import com.privovio.publicfeature.additionalinformation.futurescommodity.FuturesCommodityUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetFuturesCommodityUseCaseImpl(
    private val futuresCommodityUseCase: FuturesCommodityUseCase,
) : GetFuturesCommodityUseCase {

    override fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesCommodity?>> {
        return futuresCommodityUseCase(commodityIds)
            .map {
                // When two items share a commodityId, associate keeps the last one. A requested ID
                // with no item gets no key, so looking it up yields null, and the map never holds
                // a null value.
                it.associate { item ->
                    item.commodityId to FuturesCommodity(
                        commodityId = item.commodityId,
                        name = item.name,
                        referencePrice = item.referencePrice,
                        tradeDate = item.tradeDate,
                        openTimeMillis = item.openTimeMillis,
                        closeTimeMillis = item.closeTimeMillis,
                        type = item.type,
                        marketType = item.marketType,
                        tradeUnit = item.tradeUnit,
                        advancedCategory = item.advancedCategory,
                    )
                }
            }
    }

}
