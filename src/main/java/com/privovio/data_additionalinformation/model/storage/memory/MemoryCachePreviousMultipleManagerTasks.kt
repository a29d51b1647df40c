/*
 * Runs each read and write of the previous-multiple memory cache inside the manager's
 * multipleMutex. Every task rebuilds a CacheKey from its five arguments, so an insert, a query, an
 * expiry check and a delete reach the same entry only when their arguments give equal keys.
 * multipleMap holds the stored list and multipleExpiredMap holds its expiry in milliseconds.
 * Insert and delete change both maps under one hold of the lock, so a reader holding the same
 * mutex never sees one map updated without the other.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/*
 * The work of MemoryCachePreviousMultipleManagerImpl, run on its compute dispatcher under its mutex.
 * A cache entry counts as expired when it is missing or its expiry time has passed; an entry
 * expires at the time CacheTimeCalculator gives for its strategy when it was stored.
 */

internal suspend fun isExpiredPreviousMultipleTask(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    delegation: MemoryCachePreviousMultipleManagerImpl
): Boolean =
    delegation.multipleMutex.withLock {
        val cacheKey = MemoryCachePreviousMultipleManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        val expiredTime = delegation.multipleExpiredMap[cacheKey]
        // The comparison is strict, so with a stored expiry of 1000 ms a clock reading of 1000
        // still counts as fresh and 1001 counts as expired.
        !delegation.multipleMap.containsKey(cacheKey) || expiredTime == null ||
            expiredTime < delegation.timeProvider.utcTime().timeInMillis
    }

internal suspend fun insertPreviousMultipleTask(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    delegation: MemoryCachePreviousMultipleManagerImpl,
    informationList: List<AdditionalInformation>
): Unit =
    delegation.multipleMutex.withLock {
        val cacheKey = MemoryCachePreviousMultipleManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        // A second insert with an equal key replaces both the list and its expiry, so the entry's
        // lifetime restarts from the time of that insert.
        delegation.multipleMap[cacheKey] = informationList
        // The expiry is fixed here from the clock and the strategy; later checks compare against
        // this stored number and never recompute it.
        delegation.multipleExpiredMap[cacheKey] = delegation.cacheTimeCalculator
            .getExpiredTime(delegation.timeProvider.utcTime(), strategy)
            .timeInMillis
    }

internal suspend fun deletePreviousMultipleTask(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    delegation: MemoryCachePreviousMultipleManagerImpl
): Unit =
    delegation.multipleMutex.withLock {
        val cacheKey = MemoryCachePreviousMultipleManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        delegation.multipleMap.remove(cacheKey)
        delegation.multipleExpiredMap.remove(cacheKey)
        // Makes the block yield Unit to match the declared return type, rather than the value
        // removed on the line above; removing an absent key leaves both maps unchanged.
        Unit
    }

internal suspend fun queryPreviousMultipleTask(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    delegation: MemoryCachePreviousMultipleManagerImpl
): List<AdditionalInformation> =
    delegation.multipleMutex.withLock {
        val cacheKey = MemoryCachePreviousMultipleManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        val expiredTime = delegation.multipleExpiredMap[cacheKey]
        // Unlike the expiry check, this reads only the expiry map, so a key with a current expiry
        // but no stored list still ends in an empty list through the elvis below.
        if (expiredTime == null || expiredTime < delegation.timeProvider.utcTime().timeInMillis) {
            emptyList()
        } else {
            delegation.multipleMap[cacheKey] ?: emptyList()
        }
    }
