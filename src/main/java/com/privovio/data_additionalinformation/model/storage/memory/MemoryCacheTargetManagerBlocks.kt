/*
 * Builds suspend blocks that read and write the target memory cache of a
 * MemoryCacheTargetManagerImpl under its targetMutex. Each function only captures its arguments
 * and returns a block. Taking the lock, building the CacheKey from the five arguments and reading
 * targetMap, targetExpiredMap and the clock all happen each time the block runs, so a block run
 * twice sees the state and time of each run. Insert and delete touch both maps inside one hold of
 * the lock.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/*
 * The work of MemoryCacheTargetManagerImpl, run on its compute dispatcher under its mutex.
 * A cache entry counts as expired when it is missing or its expiry time has passed; an entry
 * expires at the time CacheTimeCalculator gives for its strategy when it was stored.
 */

internal fun isExpiredTargetBlock(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    manager: MemoryCacheTargetManagerImpl
): suspend CoroutineScope.() -> Boolean = {
    manager.targetMutex.withLock {
        val cacheKey = MemoryCacheTargetManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        val expiredTime = manager.targetExpiredMap[cacheKey]
        // Strict comparison: an entry whose expiry equals the current millisecond still counts as
        // live.
        !manager.targetMap.containsKey(cacheKey) || expiredTime == null ||
            expiredTime < manager.timeProvider.utcTime().timeInMillis
    }
}

/**
 * The block writes informationList under the key; running it again overwrites that entry and
 * computes a fresh expiry from the time of that run.
 */
internal fun insertTargetBlock(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    manager: MemoryCacheTargetManagerImpl,
    informationList: List<AdditionalInformation>
): suspend CoroutineScope.() -> Unit = {
    manager.targetMutex.withLock {
        val cacheKey = MemoryCacheTargetManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        manager.targetMap[cacheKey] = informationList
        manager.targetExpiredMap[cacheKey] = manager.cacheTimeCalculator
            .getExpiredTime(manager.timeProvider.utcTime(), strategy)
            .timeInMillis
    }
}

internal fun deleteTargetBlock(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    manager: MemoryCacheTargetManagerImpl
): suspend CoroutineScope.() -> Unit = {
    manager.targetMutex.withLock {
        val cacheKey = MemoryCacheTargetManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        manager.targetMap.remove(cacheKey)
        manager.targetExpiredMap.remove(cacheKey)
        // Gives the block the Unit result its type requires, instead of the expiry removed on the
        // line above.
        Unit
    }
}

internal fun queryTargetBlock(
    key: InformationKey,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    manager: MemoryCacheTargetManagerImpl
): suspend CoroutineScope.() -> List<AdditionalInformation> = {
    manager.targetMutex.withLock {
        val cacheKey = MemoryCacheTargetManagerImpl.CacheKey(key, keyNamePath, value, processingSteps, strategy)
        val expiredTime = manager.targetExpiredMap[cacheKey]
        // Only the expiry map decides freshness here; a live expiry with no stored list still
        // yields an empty list through the elvis below.
        if (expiredTime == null || expiredTime < manager.timeProvider.utcTime().timeInMillis) {
            emptyList()
        } else {
            manager.targetMap[cacheKey] ?: emptyList()
        }
    }
}
