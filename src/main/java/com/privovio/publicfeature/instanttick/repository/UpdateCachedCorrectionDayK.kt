/*
 * Merges correction day-K entries into the cached map under a mutex and publishes the merged copy.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK
import com.privovio.publicfeature.instanttick.repository.InternationalFuturesInstantTickRepositoryImpl.MediatorCacheData

import kotlinx.coroutines.sync.withLock

/**
 * 在 mutex 保護下，將下修歷史日K資料合併進快取。
 */
internal suspend fun InternationalFuturesInstantTickRepositoryImpl.updateCachedCorrectionDayK(
    stockCorrectionDayK: List<InternationalFuturesCorrectionDayK>
) {
    // The lock stops concurrent merges from reading the same snapshot and overwriting each other's
    // changes.
    cacheMutex.withLock {
        val cacheData = cachedProcessor.value.orEmpty().toMutableMap()
        stockCorrectionDayK.forEach {
            val commKey = it.commKey
            // Existing entries are updated, and an unseen commKey starts from a new
            // MediatorCacheData.
            cacheData[commKey] = cacheData[commKey]?.update(it)
                ?: MediatorCacheData(commKey).update(it)
        }
        cachedProcessor.offer(cacheData.toMap())
    }
}
