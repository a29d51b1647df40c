/*
 * Merges commodity names and price limits into the shared cache map under a mutex, keeping the
 * other fields of existing entries, then publishes the new map.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodity
import kotlinx.coroutines.sync.withLock

/**
 * 更新 [SporadicStockCommodity] 至本地暫存
 *
 * @param commodities Sporadic Stock Commodity list
 */
private suspend fun OddLotInstantTickRepositoryImpl.updateCommodityCache(
    commodities: List<SporadicStockCommodity>
) {
    // An empty list returns before any map is built or published.
    if (commodities.isEmpty()) {
        return
    }

    // The lock stops two concurrent updates from copying the same snapshot and overwriting each
    // other.
    cacheMutex.withLock {
        buildMap {
            putAll(cachedProcessor.value.orEmpty())

            commodities.forEach { spo ->
                val spoCommKey = spo.commKey
                // A commodity with no prior entry starts from a new record holding only its
                // commKey.
                val preData = get(spoCommKey) ?: OddLotInstantTickRepositoryImpl.MediatorCacheData(commKey = spoCommKey)
                this[spoCommKey] = preData.copy(
                    commName = spo.commName,
                    refPrice = spo.refPrice,
                    limitUp = spo.limitUp,
                    limitDown = spo.limitDown
                )
            }
        }.also(cachedProcessor::offer)
    }
}
