/*
 * Works on two maps in the manager, both keyed by a CacheKey made of the key, key path, value,
 * processing steps and strategy: one holds the information lists, the other their expiry times in
 * milliseconds. Each function holds the mutex for its whole body, so the two maps change together.
 * Insert stores a list together with an expiry computed at that moment, delete removes both
 * entries, and the two reads compare the stored expiry with the time provider's current time.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.sync.withLock

/*
 * The work of MemoryCacheMultipleManagerImpl, run on its compute dispatcher under its mutex.
 * A cache entry counts as expired when it is missing or its expiry time has passed; an entry
 * expires at the time CacheTimeCalculator gives for its strategy when it was stored.
 */

internal suspend fun isExpiredMultipleBlock(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    manager: MemoryCacheMultipleManagerImpl
): Boolean =
    manager.multipleMutex.withLock {
        val cacheKey = MemoryCacheMultipleManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        val expiredTime = manager.multipleExpiredMap[cacheKey]
        // Counts as expired when the list or its expiry is missing, or when the expiry is strictly
        // before now; an expiry equal to now is still fresh.
        !manager.multipleMap.containsKey(cacheKey) || expiredTime == null ||
            expiredTime < manager.timeProvider.utcTime().timeInMillis
    }

internal suspend fun insertMultipleBlock(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    manager: MemoryCacheMultipleManagerImpl,
    informationList: List<AdditionalInformation>
): Unit =
    manager.multipleMutex.withLock {
        val cacheKey = MemoryCacheMultipleManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        manager.multipleMap[cacheKey] = informationList
        // Under CacheStrategy.Non the expiry is one millisecond before the insert time, so the
        // entry reads as expired right away.
        manager.multipleExpiredMap[cacheKey] = manager.cacheTimeCalculator
            .getExpiredTime(manager.timeProvider.utcTime(), strategy)
            .timeInMillis
    }

internal suspend fun deleteMultipleBlock(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    manager: MemoryCacheMultipleManagerImpl
): Unit =
    manager.multipleMutex.withLock {
        val cacheKey = MemoryCacheMultipleManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        // Both maps are cleared, so no expiry is left behind without its list.
        manager.multipleMap.remove(cacheKey)
        manager.multipleExpiredMap.remove(cacheKey)
        Unit
    }

internal suspend fun queryMultipleBlock(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    manager: MemoryCacheMultipleManagerImpl
): List<AdditionalInformation> =
    manager.multipleMutex.withLock {
        val cacheKey = MemoryCacheMultipleManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        val expiredTime = manager.multipleExpiredMap[cacheKey]
        // Checks only the expiry map, and gives an empty list when the list itself is absent. An
        // empty result can therefore mean an empty cached list, a stale entry or a miss.
        if (expiredTime == null || expiredTime < manager.timeProvider.utcTime().timeInMillis) {
            emptyList()
        } else {
            manager.multipleMap[cacheKey] ?: emptyList()
        }
    }
