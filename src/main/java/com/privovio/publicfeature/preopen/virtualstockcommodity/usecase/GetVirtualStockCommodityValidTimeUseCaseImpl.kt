/*
 * Adapts another use case's valid-time flow, turning each emitted list into a map keyed by
 * commKey.
 */
package com.privovio.publicfeature.preopen.virtualstockcommodity.usecase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetVirtualStockCommodityValidTimeUseCaseImpl(
    private val virtualStockCommodityValidTimeUseCase: com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity.VirtualStockCommodityValidTimeUseCase
) : GetVirtualStockCommodityValidTimeUseCase {

    override fun invoke(commodityIds: List<String>): Flow<Map<String, VirtualStockCommodityValidTime>> {
        // Each upstream emission becomes one map, and an empty list yields an empty map.
        return virtualStockCommodityValidTimeUseCase(commodityIds).map { list ->
            list.associate {
                // If two entries share a commKey, the later one wins, because associate overwrites
                // earlier keys.
                it.commKey to VirtualStockCommodityValidTime(
                    commKey = it.commKey,
                    expiredTime = it.expiredTime,
                    startTime = it.startTime,
                    openTime = it.openTime,
                    closeTime = it.closeTime,
                    liquidateTime = it.liquidateTime
                )
            }
        }
    }
}
