/*
 * Adapts the upstream valid-time use case to this package's model. It forwards the IDs and turns
 * each upstream emission into a map keyed by commKey. The output flow emits once per upstream
 * emission.
 */
package com.privovio.publicfeature.futures.commodity

import com.privovio.publicfeature.additionalinformation.futurescommodity.FuturesCommodityValidTimeUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetFuturesCommodityValidTimeUseCaseImpl(
    private val futuresCommodityValidTimeUseCase: FuturesCommodityValidTimeUseCase
) : GetFuturesCommodityValidTimeUseCase {

    override fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesCommodityValidTime?>> {
        return futuresCommodityValidTimeUseCase(commodityIds = commodityIds)
            .map {
                // The map is keyed by commKey rather than by the requested IDs. Items with
                // duplicate keys collapse to the last one, and missing IDs read back as null.
                it.associate { item ->
                    item.commKey to FuturesCommodityValidTime(
                        commKey = item.commKey,
                        expiredTime = item.expiredTime,
                        startTime = item.startTime,
                        openTime = item.openTime,
                        closeTime = item.closeTime,
                        liquidateTime = item.liquidateTime
                    )
                }
            }
    }

}
