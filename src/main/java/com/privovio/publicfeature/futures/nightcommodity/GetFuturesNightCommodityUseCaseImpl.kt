/*
 * Converts night-session commodity records from an external use case into this package's
 * FuturesNightCommodity, keyed by commKey. Each list the wrapped flow emits becomes one map, with
 * every field copied one to one.
 */
package com.privovio.publicfeature.futures.nightcommodity

import com.privovio.publicfeature.additionalinformation.futuresnightcommodity.FuturesNightCommodityUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Get futures night commodity use case impl
 *
 * @property futuresNightCommodityUseCase 外部用法取得夜盤商品清單
 */
internal class GetFuturesNightCommodityUseCaseImpl(
    private val futuresNightCommodityUseCase: FuturesNightCommodityUseCase
) : GetFuturesNightCommodityUseCase {

    /**
     * Filtering by commodityIds is left to the wrapped use case; nothing here removes entries.
     */
    override fun invoke(commodityIds: List<String>): Flow<Map<String, FuturesNightCommodity>> {
        // Map is an intermediate flow operator, so the conversion runs once per emission, only
        // while the flow is collected.
        return futuresNightCommodityUseCase.invoke(commodityIds).map { response ->
            val nightCommodityMap = mutableMapOf<String, FuturesNightCommodity>()
            response.forEach {
                // A repeated commKey overwrites the earlier entry but keeps its first-insertion
                // position; an empty response yields an empty map.
                nightCommodityMap[it.commKey] = FuturesNightCommodity(
                    tradeUnit = it.tradeUnit,
                    extendCommGroup = it.extendCommGroup,
                    limitUp = it.limitUp,
                    limitDown = it.limitDown,
                    commKind = it.commKind,
                    beginDate = it.beginDate,
                    endDate = it.endDate,
                    tradeDate = it.tradeDate,
                    commKey = it.commKey,
                    commNo = it.commNo,
                    commName = it.commName,
                    settlementPrice = it.settlementPrice,
                    marketType = it.marketType,
                    openTime = it.openTime,
                    closeTime = it.closeTime,
                    commodityType = it.commodityType
                )
            }
            nightCommodityMap
        }
    }
}
