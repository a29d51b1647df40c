/*
 * Keeps lists of AdditionalInformation in memory, keyed by every query parameter, with a second
 * map holding each key's expiry time in epoch milliseconds. Both maps are guarded by one mutex, so
 * each entry's list and expiry are written and removed together. Insert works out the expiry from
 * the cache strategy, and isExpired compares the current UTC time against it. Query returns
 * whatever list is stored and never checks expiry.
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

class MemoryCachePreviousOtherQueryManagerImpl(
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
) : MemoryCachePreviousOtherQueryManager {
    /**
     * Data-class equality covers all six fields, and the lists compare by contents, so a call
     * matches an entry only when every argument is equal.
     */
    private data class CacheKey(
        val key: InformationKey,
        val requestType: String,
        val responseType: String,
        val value: String,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy,
    )

    private val otherQueryMutex: Mutex = Mutex()
    private val otherQueryMap: MutableMap<CacheKey, List<AdditionalInformation>> = mutableMapOf()
    /**
     * Entries are added and removed in step with otherQueryMap, so a key present here also has a
     * stored list.
     */
    private val otherQueryExpiredMap: MutableMap<CacheKey, Long> = mutableMapOf()

    override suspend fun isExpiredPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean {
        return withContext(dispatcherProvider.compute()) {
            otherQueryMutex.withLock {
                val currentTimeStamp: Long = timeProvider.utcTime().timeInMillis
                val cacheKey = CacheKey(key, requestType, responseType, value, processingSteps, strategy)
                // A key that was never inserted, or was deleted or cleared, counts as expired.
                val expiredTime: Long = otherQueryExpiredMap[cacheKey] ?: return@withLock true
                // Equality counts as expired: an expiry of 1000 is already expired when the
                // current time is 1000.
                currentTimeStamp >= expiredTime
            }
        }
    }

    override suspend fun insertPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>,
    ) {
        withContext(dispatcherProvider.compute()) {
            otherQueryMutex.withLock {
                val currentTimeStamp: Long = timeProvider.utcTime().timeInMillis
                val cacheKey = CacheKey(key, requestType, responseType, value, processingSteps, strategy)
                val expiredTime = when (strategy) {
                    is CacheStrategy.Plus -> {
                        // For example, time 5 with TimeUnit.MINUTES adds 300000 ms to the current
                        // timestamp.
                        currentTimeStamp + strategy.timeUnit.toMillis(strategy.time)
                    }
                    is CacheStrategy.OneDay -> {
                        // A fresh calendar is set to the same timestamp, so the calculator works
                        // from the same instant as the other branches.
                        cacheTimeCalculator.getExpiredTime(timeProvider.utcTime().apply { timeInMillis = currentTimeStamp }, strategy).timeInMillis
                    }
                    // The expiry equals the insert time, so the next isExpired check reports true.
                    CacheStrategy.Non -> currentTimeStamp
                }
                // Timed strategies first drop every entry with the same InformationKey, whatever
                // its other fields. This leaves one entry per InformationKey, while Non inserts
                // keep older entries.
                if (strategy is CacheStrategy.Plus || strategy is CacheStrategy.OneDay) {
                    otherQueryMap.entries.removeIf { it.key.key == cacheKey.key }
                    otherQueryExpiredMap.entries.removeIf { it.key.key == cacheKey.key }
                }
                otherQueryExpiredMap[cacheKey] = expiredTime
                otherQueryMap[cacheKey] = informationList
            }
        }
    }

    override suspend fun deletePreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) {
        withContext(dispatcherProvider.compute()) {
            otherQueryMutex.withLock {
                val keyToRemove = CacheKey(key, requestType, responseType, value, processingSteps, strategy)
                // Only the exact key is removed, and other entries under the same InformationKey
                // stay.
                otherQueryMap.remove(keyToRemove)
                otherQueryExpiredMap.remove(keyToRemove)
            }
        }
    }

    override suspend fun queryPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): List<AdditionalInformation> {
        return withContext(dispatcherProvider.compute()) {
            otherQueryMutex.withLock {
                val cacheKey = CacheKey(key, requestType, responseType, value, processingSteps, strategy)
                // An expired entry is still returned, and a missing key yields an empty list.
                otherQueryMap[cacheKey] ?: emptyList()
            }
        }
    }

    /**
     * Clears both maps under the lock, but runs on the caller's context instead of switching
     * dispatchers.
     */
    override suspend fun clearPreviousOtherQuery(payloads: List<Any>) {
        otherQueryMutex.withLock {
            otherQueryExpiredMap.clear()
            otherQueryMap.clear()
        }
    }
}
