/*
 * Keeps an in-memory cache of additional-information lists for "other" queries, keyed by six
 * request fields and expiring on a timestamp. Each entry lives in two maps: one holds the list and
 * one holds the expiry time in milliseconds, which is computed when the list is inserted. Both
 * maps are only touched under one mutex, so a reader never sees a list without its expiry time, or
 * the reverse. Callers are expected to ask isExpiredOtherQuery first, because queryOtherQuery
 * returns whatever is stored without checking its age.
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
 * Each collaborator has a default, so the class can be built with no arguments, while tests can
 * pass a fixed time provider or dispatcher.
 */
class MemoryCacheOtherQueryManagerImpl(
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
) : MemoryCacheOtherQueryManager {

    /** Guards [otherQueryMap] and [otherQueryExpiredMap]. */
    private val otherQueryMutex = Mutex()

    /** A map of cache key to cached additional information list. */
    private val otherQueryMap = mutableMapOf<CacheKey, List<AdditionalInformation>>()

    /** A map of cache key to the time at which the cached entry expires. */
    private val otherQueryExpiredMap = mutableMapOf<CacheKey, Long>()

    /**
     * Returns true when no expiry is stored or when the current UTC time is strictly later than
     * it. For example, with a stored expiry of 1000, a time of 1000 gives false and a time of 1001
     * gives true.
     */
    override suspend fun isExpiredOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean = withContext(dispatcherProvider.compute()) {
        otherQueryMutex.withLock {
            // CacheKey is a data class, so two keys match only when all six fields are equal, and
            // processingSteps is compared element by element in order.
            val cacheKey = CacheKey(key, requestType, responseType, value, processingSteps, strategy)
            val expiredTime = otherQueryExpiredMap[cacheKey]
            expiredTime == null || timeProvider.utcTime().timeInMillis > expiredTime
        }
    }

    /**
     * Inserting under an existing key replaces both the list and its expiry, so the expiry
     * restarts from the current time.
     */
    override suspend fun insertOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ): Unit = withContext(dispatcherProvider.compute()) {
        otherQueryMutex.withLock {
            val cacheKey = CacheKey(key, requestType, responseType, value, processingSteps, strategy)
            otherQueryMap[cacheKey] = informationList
            // The strategy passed here decides how long the entry lives, through the calculator.
            otherQueryExpiredMap[cacheKey] =
                cacheTimeCalculator.getExpiredTime(timeProvider.utcTime(), strategy).timeInMillis
        }
    }

    override suspend fun deleteOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Unit = withContext(dispatcherProvider.compute()) {
        otherQueryMutex.withLock {
            val cacheKey = CacheKey(key, requestType, responseType, value, processingSteps, strategy)
            // Both maps are cleared for the key so that they stay in step; deleting an entry makes
            // isExpiredOtherQuery report true afterwards.
            otherQueryExpiredMap.remove(cacheKey)
            otherQueryMap.remove(cacheKey)
        }
    }

    /**
     * The expiry time is not checked here, so a stale list is still returned until it is deleted
     * or replaced.
     */
    override suspend fun queryOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        otherQueryMutex.withLock {
            val cacheKey = CacheKey(key, requestType, responseType, value, processingSteps, strategy)
            // A missing key gives an empty list, which cannot be told apart from a stored empty
            // list.
            otherQueryMap[cacheKey].orEmpty()
        }
    }

    /**
     * Removes every entry, whatever the payloads are, and, unlike the other methods, runs on the
     * caller's dispatcher.
     */
    override suspend fun clearOtherQuery(payloads: List<Any>) {
        otherQueryMutex.withLock {
            otherQueryExpiredMap.clear()
            otherQueryMap.clear()
        }
    }

    private data class CacheKey(
        val key: InformationKey,
        val requestType: String,
        val responseType: String,
        val value: String,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy
    )

}
