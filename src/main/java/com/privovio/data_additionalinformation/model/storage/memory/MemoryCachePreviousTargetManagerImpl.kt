/*
 * Keeps an in-memory cache of AdditionalInformation lists, each stored with an expiry timestamp
 * and keyed by every query parameter together. Insert works out the expiry from the current UTC
 * time and the strategy, then writes both maps. Query and the expiry check treat a missing or
 * past-due timestamp as expired, so query returns an empty list in that case. Both maps are
 * guarded by one mutex, and every call except clear first switches to the compute dispatcher.
 * Expired entries are not evicted on read; they stay until they are overwritten, deleted or
 * cleared.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.CacheTimeCalculator
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class MemoryCachePreviousTargetManagerImpl(
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : MemoryCachePreviousTargetManager {
    /**
     * Data-class equality compares all five fields, and the lists compare by content, so a change
     * in processing steps or strategy gives a separate entry.
     */
    data class CacheKey(
        val key: InformationKey,
        val keyNamePath: List<String>,
        val value: String,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy
    )

    private val targetMutex: Mutex = Mutex()
    /**
     * Holds the expiry in epoch milliseconds; a key with no entry here counts as expired, even if
     * targetMap still has data for it.
     */
    private val targetExpiredMap = mutableMapOf<CacheKey, Long>()
    private val targetMap = mutableMapOf<CacheKey, List<AdditionalInformation>>()

    /**
     * Returns the backing map itself rather than a copy, so callers see later changes.
     */
    internal fun getCacheMap(): Map<CacheKey, List<AdditionalInformation>> {
        return targetMap
    }

    internal fun getExpiredMap(): Map<CacheKey, Long> {
        return targetExpiredMap
    }

    override suspend fun isExpiredPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean = withContext(dispatcherProvider.compute()) {
        val cacheKey = CacheKey(key, keyNamePath, value, processingSteps, strategy)
        targetMutex.withLock { checkExpired(cacheKey) }
    }

    private fun checkExpired(cacheKey: CacheKey, ): Boolean {
        // A key that was never inserted, or was deleted, counts as expired.
        val expiredTime = targetExpiredMap[cacheKey] ?: return true
        // The comparison is strict. With an expiry of 1000 and a current time of 1000 the entry is
        // still valid; at 1001 it is expired.
        return expiredTime < timeProvider.utcTime().timeInMillis
    }

    override suspend fun insertPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) = withContext(dispatcherProvider.compute()) {
        targetMutex.withLock {
            val cacheKey = CacheKey(key, keyNamePath, value, processingSteps, strategy)
            // Inserting the same key again replaces both the list and its expiry, which restarts
            // the lifetime.
            val expiredTime = cacheTimeCalculator.getExpiredTime(timeProvider.utcTime(), strategy)
            targetExpiredMap[cacheKey] = expiredTime.timeInMillis
            targetMap[cacheKey] = informationList
        }
    }

    override suspend fun deletePreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Unit = withContext(dispatcherProvider.compute()) {
        targetMutex.withLock {
            val cacheKey = CacheKey(key, keyNamePath, value, processingSteps, strategy)
            // Both maps are changed inside one lock so they never disagree about which keys exist.
            targetExpiredMap.remove(key = cacheKey)
            targetMap.remove(key = cacheKey)
        }
    }

    override suspend fun queryPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        val cacheKey = CacheKey(key, keyNamePath, value, processingSteps, strategy)
        targetMutex.withLock {
            // The check runs inside the same lock as the read, so a concurrent insert or delete
            // cannot fall between them.
            val isExpired = checkExpired(cacheKey = cacheKey)
            if (isExpired) {
                emptyList()
            } else {
                // orEmpty covers a timestamp that exists without a matching list.
                targetMap[cacheKey].orEmpty()
            }
        }
    }

    /**
     * The payloads are ignored, and this call stays on the caller's dispatcher instead of
     * switching to compute.
     */
    override suspend fun clearPreviousTarget(payloads: List<Any>) {
        targetMutex.withLock {
            targetExpiredMap.clear()
            targetMap.clear()
        }
    }
}
