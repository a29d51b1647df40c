/*
 * Adapts the list flow from the additional-information valid-time use case into this package's map
 * form, keyed by each record's commKey.
 */
package com.privovio.publicfeature.commodity.usecase

import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodityValidTimeUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetStockCommodityValidTimeUseCaseImpl(
    private val stockCommodityValidTimeUseCase: StockCommodityValidTimeUseCase
) : GetStockCommodityValidTimeUseCase {
    override fun invoke(commodityIds: List<String>): Flow<Map<String, StockCommodityValidTime>> {
        return stockCommodityValidTimeUseCase(commodityIds)
            .map { list ->
                list.associate { stockCommodityValidTime ->
                    stockCommodityValidTime.commKey to StockCommodityValidTime(
                        stockCommodityValidTime.commKey,
                        stockCommodityValidTime.expiredTime,
                        stockCommodityValidTime.startTime,
                        stockCommodityValidTime.openTime,
                        stockCommodityValidTime.closeTime,
                        stockCommodityValidTime.liquidateTime
                    )
                }
            }
    }
}
