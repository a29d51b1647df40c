/*
 * Keeps, in memory, the last full list of additional information for each combination of
 * information key, processing steps and cache strategy, together with the time that list expires.
 * Every operation builds a CacheKey from its arguments, then reads or changes two maps while
 * holding one shared mutex, so a list and its expiry time are added and removed together.
 * Inserting stamps the expiry from the current UTC time and the strategy. Querying drops an entry
 * it finds expired, so stale lists are evicted lazily on read.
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

/**
 * 記憶體實作
 */
class MemoryCachePreviousAllManagerImpl(
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : MemoryCachePreviousAllManager {

    /**
     * Guards both maps; every read or write of allMap and allExpiredMap inside this class happens
     * under it, so the two maps stay in step on their keys.
     */
    private val allMutex = Mutex()

    private val allMap =
        mutableMapOf<CacheKey, /*additionalInformation*/List<AdditionalInformation>>()
    /**
     * Expiry instants in epoch milliseconds, computed by CacheTimeCalculator when the list is
     * inserted.
     */
    private val allExpiredMap =
        mutableMapOf<CacheKey, /*expiredTime*/Long>()

    /**
     * Returns the live backing maps rather than copies, and reading them does not take allMutex.
     */
    internal val expiredMap: Map<CacheKey, Long>
        get() = allExpiredMap

    internal val cacheMap: Map<CacheKey, List<AdditionalInformation>>
        get() = allMap

    override suspend fun isExpiredPreviousAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Boolean = withContext(dispatcherProvider.compute()) {
        val cacheKey = CacheKey(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
        // A key with no stored expiry counts as expired, so a key that was never inserted reads
        // the same as a stale one.
        return@withContext allMutex.withLock { checkExpired(cacheKey = cacheKey) }
    }

    private fun checkExpired(cacheKey: CacheKey) =
        allExpiredMap[cacheKey]?.let { time ->
            val currentTime = timeProvider.utcTime()
            // The comparison is strict: an expiry of 1000 is still valid when the current time is
            // 1000 and is expired at 1001.
            time < currentTime.timeInMillis
        } ?: true

    override suspend fun insertPreviousAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        informationList: List<AdditionalInformation>
    ) = withContext(dispatcherProvider.compute()) {
        val cacheKey = CacheKey(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
        // The list, the time read and the expiry are all written under one lock, so a concurrent
        // query cannot see the list without its expiry.
        allMutex.withLock {
            allMap[cacheKey] = informationList
            val currentTime = timeProvider.utcTime()
            val expiredDateTime = cacheTimeCalculator.getExpiredTime(currentTime, strategy)
            allExpiredMap[cacheKey] = expiredDateTime.timeInMillis
        }
    }

    override suspend fun queryPreviousAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        val cacheKey = CacheKey(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
        return@withContext allMutex.withLock {
            //get value and check value
            val isExpiredCache = checkExpired(cacheKey)
            when {
                // Evicts the stale entry on read; an absent key also lands here, its removals do
                // nothing, and orEmpty turns the null into an empty list.
                isExpiredCache -> {
                    allExpiredMap.remove(cacheKey)
                    allMap.remove(cacheKey)
                    null
                }
                else -> {
                    allMap[cacheKey]
                }
            }.orEmpty()
        }
    }

    override suspend fun deletePreviousAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Unit = withContext(dispatcherProvider.compute()) {
        val cacheKey = CacheKey(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
        allMutex.withLock {
            allMap.remove(cacheKey)
            allExpiredMap.remove(cacheKey)
        }
    }

    /**
     * Unlike the other operations, this one runs on the caller's dispatcher and ignores payloads,
     * dropping every entry.
     */
    override suspend fun clearPreviousAll(payloads: List<Any>) {
        allMutex.withLock {
            allExpiredMap.clear()
            allMap.clear()
        }
    }

    /**
     * Data-class equality compares all three fields and treats processingSteps as an ordered list,
     * so the same steps in another order make a separate cache entry.
     */
    data class CacheKey(
        val key: InformationKey,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy
    )
}
