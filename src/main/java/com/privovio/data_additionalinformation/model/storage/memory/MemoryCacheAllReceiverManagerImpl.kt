/*
 * Keeps an in-memory cache of information lists, each addressed by an information key, its
 * processing steps and a cache strategy, and stores an expiry time in milliseconds for each entry.
 * A second index groups every cache key under its information key, so onInformation can append
 * newly received information to all lists built for that key. One mutex guards all three maps.
 * Every method except clearAll switches to the compute dispatcher first. insertAll is the only
 * method that creates an entry or resets its expiry.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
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

class MemoryCacheAllReceiverManagerImpl(
    private val configHelper: AdditionalInformationConfigHelper,
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
) : MemoryCacheAllReceiverManager {

    /**
     * Every public method takes this lock before touching any map, so the data, expiry and index
     * maps are changed together and never seen half-updated.
     */
    private val allMutex = Mutex()
    private val allMap = mutableMapOf<CacheKey, List<AdditionalInformation>>()
    private val allExpiredMap = mutableMapOf<CacheKey, Long>()
    /**
     * insertAll adds entries here and deleteAll removes them, but an emptied set is kept, and
     * clearAll leaves this map untouched.
     */
    private val informationKeyToCacheKeysMap = mutableMapOf<InformationKey, MutableSet<CacheKey>>()

    /**
     * These accessors return the live maps themselves, without taking allMutex.
     */
    internal val expiredMap
        get() = allExpiredMap

    internal val cacheKeyMap
        get() = informationKeyToCacheKeysMap

    internal val cacheMap
        get() = allMap

    override suspend fun isExpiredAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
    ): Boolean = withContext(dispatcherProvider.compute()) {
        allMutex.withLock {
            CacheKey(
                key = key,
                processingSteps = processingSteps,
                strategy = strategy
            ).checkExpired()
        }
    }

    /**
     * A key with no stored time counts as expired, and a stored time equal to now does not: stored
     * 1000 with now 1000 gives false, and with now 1001 it gives true.
     */
    private fun CacheKey.checkExpired(): Boolean {
        val expiredTime = allExpiredMap[this]
        return expiredTime == null || expiredTime < timeProvider.utcTime().timeInMillis
    }

    override suspend fun insertAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        informationList: List<AdditionalInformation>
    ): Unit = withContext(dispatcherProvider.compute()) {
        allMutex.withLock {
            val cacheKey = CacheKey(
                key = key,
                processingSteps = processingSteps,
                strategy = strategy
            )
            // The key is indexed before the data is stored, so later onInformation calls reach
            // this list; because the index is a set, inserting the same key twice adds it only
            // once.
            informationKeyToCacheKeysMap.getOrPut(key) { mutableSetOf() }.add(cacheKey)
            cacheKey.updateDataAndExpiredTime(informationList)
        }
    }

    override suspend fun queryAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        allMutex.withLock {
            // CacheKey is a data class, so lookup compares all three fields by value, and
            // processing steps in a different order give a different key. Expiry is not checked
            // here: an expired entry is still returned, and a missing one yields an empty list.
            allMap[CacheKey(
                key = key,
                processingSteps = processingSteps,
                strategy = strategy
            )].orEmpty()
        }
    }

    override suspend fun deleteAll(
        strategy: CacheStrategy,
        key: InformationKey,
        processingSteps: List<ProcessingStep>
    ): Unit = withContext(dispatcherProvider.compute()) {
        allMutex.withLock {
            val cacheKey = CacheKey(
                key = key,
                processingSteps = processingSteps,
                strategy = strategy
            )
            // All three maps drop the key so none of them keeps a stale reference to it.
            allMap.remove(cacheKey)
            allExpiredMap.remove(cacheKey)
            informationKeyToCacheKeysMap[key]?.remove(cacheKey)
        }
    }

    /**
     * payloads is not read, and this runs on the caller's dispatcher.
     */
    override suspend fun clearAll(payloads: List<Any>) {
        allMutex.withLock {
            allExpiredMap.clear()
            allMap.clear()
        }
    }

    /**
     * The expiry time is not changed here, so appended information lives only as long as the list
     * it joins.
     */
    override suspend fun onInformation(key: InformationKey, information: AdditionalInformation): Unit =
        withContext(dispatcherProvider.compute()) {
            allMutex.withLock {
                // Adds the received information to every cached list of the same key
                informationKeyToCacheKeysMap[key]?.forEach { cacheKey ->
                    val informationList = allMap[cacheKey] ?: return@forEach
                    // The check uses equality, so a repeat of the same information is skipped; for
                    // example [a, b] plus c becomes [a, b, c], while [a, b] plus b stays as it is.
                    if (information !in informationList) {
                        // A new list is built and stored, so a list returned earlier by queryAll
                        // does not change.
                        allMap[cacheKey] = informationList + information
                    }
                }
            }
        }

    /**
     * The data is replaced rather than merged, and the expiry is computed again from the current
     * UTC time and this key's strategy.
     */
    private fun CacheKey.updateDataAndExpiredTime(informationList: List<AdditionalInformation>) {
        allMap[this] = informationList
        val expiredTime = cacheTimeCalculator.getExpiredTime(
            timeProvider.utcTime(),
            strategy
        )
        allExpiredMap[this] = expiredTime.timeInMillis
    }

    data class CacheKey(
        val key: InformationKey,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy
    )
}
