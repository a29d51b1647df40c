/*
 * Merges incoming calculation results into an in-memory map keyed by commKey and publishes a new
 * immutable snapshot through cachedProcessor. Unseen keys get a fresh entry, and known keys are
 * replaced only when the incoming serialNumber is strictly greater. A snapshot is offered even
 * when no entry changed.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import kotlinx.coroutines.sync.withLock

/**
 * 更新計算快取
 *
 * 將收到的即時計算結果更新到內存快取
 * 僅當序號更新時才更新快取資料
 *
 * @param calculations 需要更新的計算結果列表
 */
internal suspend fun InternationalIndexInstantTickRepositoryImpl.updateCalculationCache(calculations: List<InternationalIndexCalculation>) {
    if (calculations.isEmpty()) {
        return
    }

    // The lock keeps the read, copy and offer steps atomic, so concurrent calls cannot overwrite
    // each other's updates.
    cacheMutex.withLock {
        val modifiedCache = (cachedProcessor.value ?: mapOf())
            .toMutableMap()

        calculations.forEach { calculation ->
            val mediatorData = modifiedCache[calculation.commKey]

            // For example, a stored serialNum of 5 with an incoming 5 yields null and the entry
            // stays, while an incoming 6 replaces it.
            val newMediatorData = when {
                mediatorData == null -> InternationalIndexInstantTickRepositoryImpl.MediatorCacheData(commKey = calculation.commKey)
                    .update(calculation)

                // 僅在新序號大於舊序號時更新快取
                mediatorData.serialNum < calculation.serialNumber ->
                    mediatorData.update(calculation)

                else -> null
            }

            newMediatorData?.let { newData ->
                modifiedCache[calculation.commKey] = newData
            }
        }

        cachedProcessor.offer(modifiedCache.toMap())
    }
}
