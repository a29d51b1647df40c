/*
 * Keeps an in-memory cache of AdditionalInformation lists, each stored under a composite CacheKey
 * and given an expiry time in milliseconds derived from the key's CacheStrategy. Insert, delete,
 * query and expiry check build that CacheKey from their arguments, switch to the compute
 * dispatcher and touch the maps under one mutex so the data, expiry and index maps change
 * together. Insert also records the CacheKey under its InformationKey, and onInformation uses that
 * index to append new information to matching entries and renew their expiry. Expiry is only
 * reported by isExpiredTarget; queries return stored data either way.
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

class MemoryCacheTargetReceiverManagerImpl(
    private val configHelper: AdditionalInformationConfigHelper,
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : MemoryCacheTargetReceiverManager {

    /**
     * One lock guards all three maps, since plain mutable maps are not thread-safe and calls may
     * run concurrently on the compute dispatcher.
     */
    private val targetMutex: Mutex = Mutex()

    /**
     * 快取的到期時間
     */
    private val targetExpiredMap: MutableMap<CacheKey, Long> = mutableMapOf()

    /**
     * 快取資料
     */
    private val targetMap: MutableMap<CacheKey, List<AdditionalInformation>> = mutableMapOf()

    /**
     * Index from InformationKey to every CacheKey inserted for it; deleteTarget removes single
     * entries but leaves an emptied set in place.
     */
    private val kClassToCacheKeysMap: MutableMap<InformationKey, MutableSet<CacheKey>> =
        mutableMapOf()
    /**
     * These getters hand out the live maps typed as read-only, and reads through them do not take
     * the mutex.
     */
    internal val expiredMap: Map<CacheKey, Long>
        get() = targetExpiredMap

    internal val cacheKeyMap: Map<InformationKey, Set<CacheKey>>
        get() = kClassToCacheKeysMap

    internal val cacheMap: Map<CacheKey, List<AdditionalInformation>>
        get() = targetMap


    override suspend fun isExpiredTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean = withContext(dispatcherProvider.compute()) {
        val cacheKey = CacheKey(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
        targetMutex.withLock {
            checkExpired(cacheKey)
        }
    }

    private fun checkExpired(cacheKey: CacheKey): Boolean {
        // A key never inserted, or already deleted or cleared, counts as expired; with a stored
        // time of 1000, now 1000 is not expired and now 1001 is, because the comparison is strict.
        val expiredTime = targetExpiredMap[cacheKey] ?: return true
        return expiredTime < timeProvider.utcTime().timeInMillis
    }

    override suspend fun insertTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) {
        withContext(dispatcherProvider.compute()) {
            val cacheKey = CacheKey(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )
            targetMutex.withLock {
                val cacheKeySet =
                    kClassToCacheKeysMap.getOrPut(key) { mutableSetOf() }
                // CacheKey is a data class, so inserting an equal key again leaves the set
                // unchanged.
                cacheKeySet.add(cacheKey)
                // Replaces any earlier list rather than appending, and restarts the expiry from
                // now.
                updateDataAndExpiredTime(cacheKey, informationList)
            }
        }
    }

    override suspend fun deleteTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) {
        withContext(dispatcherProvider.compute()) {
            val cacheKey = CacheKey(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )
            targetMutex.withLock {
                targetMap.remove(cacheKey)
                targetExpiredMap.remove(cacheKey)
                kClassToCacheKeysMap[key]?.remove(cacheKey)
            }
        }
    }

    override suspend fun queryTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        return withContext(dispatcherProvider.compute()) {
            val cacheKey = CacheKey(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )
            targetMutex.withLock {
                // Returns data even when it has expired, so expiry must be checked separately
                // through isExpiredTarget.
                targetMap[cacheKey] ?: emptyList()
            }
        }
    }

    /**
     * The payloads are ignored, and unlike the other operations this runs on the caller's
     * dispatcher.
     */
    override suspend fun clearTarget(payloads: List<Any>) {
        targetMutex.withLock {
            targetExpiredMap.clear()
            targetMap.clear()
            kClassToCacheKeysMap.clear()
        }
    }

    override suspend fun onInformation(key: InformationKey, information: AdditionalInformation) {
        withContext(dispatcherProvider.compute()) {
            targetMutex.withLock {
                // Every cached entry under this InformationKey gets the item appended, whatever
                // its path, value or steps, and its expiry renewed; for lists [a] and [b],
                // information c yields [a, c] and [b, c]. Keys with no entries stay absent.
                kClassToCacheKeysMap[key]?.forEach { cacheKey ->
                    updateDataAndExpiredTime(
                        key = cacheKey,
                        informationList = targetMap[cacheKey].orEmpty() + information
                    )
                }
            }
        }
    }

    private fun updateDataAndExpiredTime(
        key: CacheKey,
        informationList: List<AdditionalInformation>
    ) {
        targetMap[key] =
            informationList
        // The deadline comes from the current UTC time and the key's own strategy, so entries with
        // different strategies expire at different times.
        val expiredCalendar = cacheTimeCalculator.getExpiredTime(
            timeProvider.utcTime(),
            key.strategy
        )
        targetExpiredMap[key] = expiredCalendar.timeInMillis
    }

    /**
     * Equality and hashing cover all five fields, with lists compared element by element, so any
     * difference in path, value, steps or strategy makes a separate cache entry.
     */
    data class CacheKey(
        val key: InformationKey,
        val keyNamePath: List<String>,
        val value: String,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy
    )
}
