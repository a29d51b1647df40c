package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import kotlinx.coroutines.sync.withLock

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
        buildMap {
            // Copy the current snapshot so keys absent from this batch survive.
            putAll(cachedProcessor.value.orEmpty())

            calculations.forEach { calculation ->
                val calcCommKey = calculation.commKey
                when (val preData = get(calcCommKey)) {
                    // An unknown key gets a new entry whatever its serial number.
                    null -> MediatorCacheData(commKey = calcCommKey).update(calculation)
                    else -> {
                        // Only a strictly higher serial replaces cached data: with 5 cached, 4 and
                        // 5 are dropped and 6 is kept.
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
