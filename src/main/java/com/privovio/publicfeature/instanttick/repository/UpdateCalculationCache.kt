/*
 * Merges pushed calculations, for international futures and for odd lots, into a cached map keyed
 * by commKey. An entry is kept only when the incoming serial number is newer. Each merge holds
 * cacheMutex, works on a copy of the current map and offers the finished copy to cachedProcessor.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import com.privovio.publicfeature.instanttick.repository.InternationalFuturesInstantTickRepositoryImpl.MediatorCacheData
import kotlinx.coroutines.sync.withLock

internal suspend fun InternationalFuturesInstantTickRepositoryImpl.updateCalculationCache(
    calculations: List<InternationalFuturesCalculation>
) {
    // An empty batch returns before taking the lock or offering a new map.
    if (calculations.isEmpty()) {
        return
    }

    cacheMutex.withLock {
        // A null cache value makes the merge start from an empty map.
        val newCacheHashMap = (cachedProcessor.value ?: emptyMap()).toMutableMap()

        calculations.forEach { latestCalculation ->
            val stockId = latestCalculation.commKey
            // For example, a cached serialNum 5 with incoming 7 updates the entry, while incoming
            // 5 or 3 yields null and leaves the entry as it was. A commKey repeated within one
            // batch is compared against the entry written earlier in the same loop.
            val latestData = newCacheHashMap[stockId].let { cacheData: MediatorCacheData? ->
                if (cacheData == null) {
                    MediatorCacheData(stockId).update(latestCalculation)
                } else if (cacheData.serialNum < latestCalculation.serialNumber) {
                    //cache資料serialNum小於最新推播的資料.update
                    //update 成最新的推播
                    cacheData.update(latestCalculation)
                } else {
                    null
                }
            }
            if (latestData != null) {
                //新增(put)或是更新(update)
                newCacheHashMap[stockId] = latestData
            }
        }
        // Publishes an immutable snapshot of the merged map.
        cachedProcessor.offer(newCacheHashMap.toMap())
    }
}

/**
 * 更新 [SporadicStockCalculation] 至本地暫存
 *
 * @param calculations Sporadic Stock Calculation list
 */
private suspend fun OddLotInstantTickRepositoryImpl.updateCalculationCache(calculations: List<SporadicStockCalculation>) {
    if (calculations.isEmpty()) {
        return
    }

    cacheMutex.withLock {
        // This applies the same rule for odd lots: an absent key gets a new entry, a strictly
        // newer serial number updates the entry, and anything else is skipped. The built map is
        // then offered to cachedProcessor.
        buildMap {
            putAll(cachedProcessor.value.orEmpty())

            calculations.forEach { calculation ->
                val calcCommKey = calculation.commKey
                when (val preData = get(calcCommKey)) {
                    null -> OddLotInstantTickRepositoryImpl.MediatorCacheData(commKey = calcCommKey).update(calculation)
                    else -> {
                        if (preData.serialNum < calculation.serialNumber)
                            preData.update(calculation)
                        else
                            null
                    }
                }?.let { cacheData ->
                    this[calcCommKey] = cacheData
                }
            }
        }.also(cachedProcessor::offer)
    }
}
