/*
 * Keeps an in-memory cache of AdditionalInformation lists, each stored under a CacheKey together
 * with an expiry time in epoch milliseconds. The query, insert, delete and expiry-check entry
 * points all switch to the compute dispatcher and run a block that is built from the call's
 * arguments and handed this manager, so the block works on the shared targetMap and
 * targetExpiredMap. CacheKey is a data class, so entries match only when all five fields are
 * equal; calls that differ only in strategy or processingSteps hit separate entries. clearTarget
 * empties both maps while holding targetMutex.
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
 * Implement storage target.
 *
 * @property timeProvider Get the time.
 * @property cacheTimeCalculator Calculate the available time for this cache.
 */
class MemoryCacheTargetManagerImpl(
    internal val timeProvider: TimeProvider = TimeProviderImpl(),
    internal val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
) : MemoryCacheTargetManager {

    /**
     * Memory cache key.
     */
    data class CacheKey(
        /**
         * Unique id to identify the object of additional information.
         */
        val key: InformationKey,

        /**
         * The path of a key name to identify a object of additional information.
         */
        val keyNamePath: List<String>,

        /**
         * Targets information's value.
         */
        val value: String,

        /**
         * Something need to do. if there was not a cache in target.
         */
        val processingSteps: List<ProcessingStep>,

        /**
         * For find cache or upsert cache.
         */
        val strategy: CacheStrategy,
    )

    /**
     * Mutex for thread-safe control.
     */
    internal val targetMutex = Mutex()

    /**
     * Store all targets expired time.
     */
    internal val targetExpiredMap = mutableMapOf<CacheKey, Long>()

    /**
     * Store all targets map.
     */
    internal val targetMap = mutableMapOf<CacheKey, List<AdditionalInformation>>()

    /**
     * The result comes from the block built by isExpiredTargetBlock, evaluated on the compute
     * dispatcher; the key parts are passed one by one rather than as a CacheKey.
     */
    override suspend fun isExpiredTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): Boolean = withContext(
        context = dispatcherProvider.compute(),
        block = isExpiredTargetBlock(
            key = key,
            keyNamePath = keyNamePath,
            processingSteps = processingSteps,
            value = value,
            strategy = strategy,
            manager = this
        )
    )

    /**
     * A key with no stored expiry counts as expired, so a target that was never inserted reads the
     * same as a stale one.
     */
    internal fun checkExpired(cacheKey: CacheKey): Boolean {
        val expired = targetExpiredMap[cacheKey]
        /**
         * The comparison is strict: with a stored expiry of 1500 and a current UTC time of 1500
         * the entry is still valid, while at 1501 it is expired.
         */
        return expired == null || expired < timeProvider
            .utcTime()
            .timeInMillis
    }

    /**
     * This manager is passed explicitly as the receiver of the block, so the block can reach the
     * internal maps and the mutex.
     */
    override suspend fun insertTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) = withContext(
        context = dispatcherProvider.compute(),
        block = insertTargetBlock(
            key = key,
            keyNamePath = keyNamePath,
            processingSteps = processingSteps,
            value = value,
            strategy = strategy,
            manager = this@MemoryCacheTargetManagerImpl,
            informationList = informationList
        )
    )

    /**
     * The delete, like insert, runs entirely inside the block on the compute dispatcher, with this
     * manager supplied to it.
     */
    override suspend fun deleteTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ) = withContext(
        context = dispatcherProvider.compute(),
        block = deleteTargetBlock(
            key = key,
            keyNamePath = keyNamePath,
            processingSteps = processingSteps,
            value = value,
            strategy = strategy,
            manager = this@MemoryCacheTargetManagerImpl
        )
    )

    /**
     * The returned list is whatever queryTargetBlock yields for this combination of key parts on
     * the compute dispatcher.
     */
    override suspend fun queryTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): List<AdditionalInformation> = withContext(
        context = dispatcherProvider.compute(),
        block = queryTargetBlock(
            key = key,
            keyNamePath = keyNamePath,
            processingSteps = processingSteps,
            value = value,
            strategy = strategy,
            manager = this@MemoryCacheTargetManagerImpl
        )
    )

    override suspend fun clearTarget(payloads: List<Any>) {
        // Both maps are cleared under a single lock, so code that also holds targetMutex never
        // sees an expiry entry without its data, or data without its expiry.
        targetMutex.withLock {
            targetExpiredMap.clear()
            targetMap.clear()
        }
    }

    /**
     * The getter returns targetMap itself with a read-only type rather than a copy, so later
     * inserts and deletes show through it.
     */
    internal val cacheMap: Map<CacheKey, List<AdditionalInformation>>
        get() = targetMap

    /**
     * This is likewise a read-only view of the live expiry map, not a snapshot.
     */
    internal val expiredMap: Map<CacheKey, Long>
        get() = targetExpiredMap
}
