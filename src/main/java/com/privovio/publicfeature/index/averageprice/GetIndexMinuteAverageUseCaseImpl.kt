/*
 * Adapts the additional-information minute-average stream into this package's IndexAveragePrice
 * lists, producing one mapped list for each upstream emission.
 */
package com.privovio.publicfeature.index.averageprice

import com.privovio.publicfeature.additionalinformation.indexaverageprice.IndexMinuteAverageUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetIndexMinuteAverageUseCaseImpl(
    private val indexMinuteAverageUseCase: IndexMinuteAverageUseCase
) : GetIndexMinuteAverageUseCase {

    override operator fun invoke(commodityId: String): Flow<List<IndexAveragePrice>> {
        // Each emitted list is converted element by element, so order and size are kept;
        // averagePrice becomes price, and commodityId and timeMillis pass through unchanged.
        return indexMinuteAverageUseCase
            .invoke(commodityId = commodityId)
            .map { indexMinuteAverageList: List<com.privovio.publicfeature.additionalinformation.indexaverageprice.IndexAveragePrice> ->
                indexMinuteAverageList.map {
                    IndexAveragePrice(
                        commodityId = it.commodityId,
                        price = it.averagePrice,
                        timeMillis = it.timeMillis
                    )
                }
            }
    }
}
