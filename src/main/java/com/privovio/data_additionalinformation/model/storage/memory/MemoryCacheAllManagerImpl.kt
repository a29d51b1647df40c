/*
 * Caches lists of additional information in memory under a composite key of information key,
 * processing steps and cache strategy, and stores an expiry timestamp for each key. insertAll
 * saves the list together with an expiry time derived from the current UTC time and the strategy.
 * queryAll and isExpiredAll consult both the list map and the expiry map. deleteAll and clearAll
 * drop entries. All access to the two maps goes through one mutex, and every operation except
 * clearAll switches to the compute dispatcher first.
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
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * In-memory implementation for storing all data by key, processing steps and strategy.
 */
class MemoryCacheAllManagerImpl(
    /**
     * Time Provider to calculate expired time
     */
    private val timeProvider: TimeProvider = TimeProviderImpl(),

    /**
     * Time Calculator
     */
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),

    /**
     * Default dispatcher provider
     */
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : MemoryCacheAllManager {

    /**
     * Guards both maps, so a list and its expiry time are written and read as one step.
     */
    private val allMutex = Mutex()
    private val allMap = mutableMapOf<CacheKey, List<AdditionalInformation>>()
    /**
     * Expiry instants in epoch milliseconds per key; checkExpired treats a missing entry as
     * expired.
     */
    private val allExpiredMap = mutableMapOf<CacheKey, Long>()

    /**
     * Cache key for searching list by information key, processing steps and strategy
     */
    data class CacheKey(
        val key: InformationKey,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy
    )

    override suspend fun insertAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        informationList: List<AdditionalInformation>
    ) = withContext(dispatcherProvider.compute()) {
        allMutex.withLock {
            // CacheKey is a data class, so equality compares the key, the steps list element by
            // element in order, and the strategy; the same steps in another order form a different
            // key.
            val cacheKey = CacheKey(key = key,
                                    processingSteps = processingSteps,
                                    strategy = strategy)
            // Overwrites any earlier list for this key, and the next line overwrites its expiry
            // too.
            allMap[cacheKey] = informationList
            // expired time = now + cache time of the inserted list
            val expiredTime = cacheTimeCalculator.getExpiredTime(timeProvider.utcTime(), strategy).timeInMillis
            allExpiredMap[cacheKey] = expiredTime
        }
    }

    override suspend fun queryAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        allMutex.withLock {
            val cacheKey = CacheKey(key = key,
                                    processingSteps = processingSteps,
                                    strategy = strategy)
            // A missing key and a stored empty list both lead to an empty result.
            val result = allMap.getOrElse(cacheKey) { emptyList() }
            if (result.isEmpty()) {
                emptyList()
            }
            else {
                // For example, an expiry of 1000 with now at 1001 counts as expired and yields an
                // empty list; the entry itself stays in both maps.
                val isExpired = checkExpired(cacheKey)
                if (isExpired) {
                    emptyList()
                }
                else {
                    result
                }
            }
        }
    }

    override suspend fun deleteAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ) = withContext(dispatcherProvider.compute()) {
        allMutex.withLock {
            val cacheKey = CacheKey(key = key,
                                    processingSteps = processingSteps,
                                    strategy = strategy)
            // Without the list, queryAll returns empty and isExpiredAll returns true for this key.
            allMap.remove(cacheKey)
        }
        Unit
    }

    override suspend fun isExpiredAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Boolean = withContext(dispatcherProvider.compute()) {
        allMutex.withLock {
            val cacheKey = CacheKey(key = key,
                                    processingSteps = processingSteps,
                                    strategy = strategy)
            val result = allMap.getOrElse(cacheKey) { emptyList() }
            // An absent or empty list is reported as expired, the same as an outdated one.
            if (result.isEmpty()) {
                true
            }
            else {
                checkExpired(cacheKey)
            }
        }
    }

    override suspend fun clearAll(payloads: List<Any>) {
        // Empties both maps under the mutex, on the caller's dispatcher.
        allMutex.withLock {
            allExpiredMap.clear()
            allMap.clear()
        }
    }

    /**
     * Check expired time for [cacheKey]
     *
     * @param cacheKey [CacheKey]
     * @return true if expired or no expired time is stored
     */
    private fun checkExpired(cacheKey: CacheKey): Boolean {
        val expiredTime = allExpiredMap.getOrElse(cacheKey) { null }
        // The comparison is strict, so an expiry exactly equal to the current time is still valid.
        return expiredTime == null || expiredTime < timeProvider.utcTime().timeInMillis
    }

    /**
     * Returns the live internal map itself, typed as read-only.
     */
    internal fun getExpiredMap(): Map<CacheKey, Long> {
        return allExpiredMap
    }

    /**
     * Returns the live internal list map itself, typed as read-only.
     */
    internal fun getCacheMap(): Map<CacheKey, List<AdditionalInformation>> {
        return allMap
    }
}
