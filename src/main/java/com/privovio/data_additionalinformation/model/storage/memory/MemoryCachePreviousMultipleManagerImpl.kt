/*
 * Caches lists of AdditionalInformation in memory, keyed by the whole request: information key,
 * key name path, value, processing steps and strategy. The expiry check, insert, delete and query
 * each switch to the compute dispatcher. Each then passes its arguments, with this object as
 * delegation, to a matching task function. The class owns the state: two maps keyed by CacheKey
 * and one Mutex. clearPreviousMultiple holds that lock while it empties both maps.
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

class MemoryCachePreviousMultipleManagerImpl(
    internal val timeProvider: TimeProvider = TimeProviderImpl(),
    internal val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
): MemoryCachePreviousMultipleManager {

    /**
     * One lock covers both maps. Any code that also takes it sees both maps emptied by clear as a
     * single step.
     */
    internal val multipleMutex = Mutex()
    internal val multipleMap = mutableMapOf<CacheKey, List<AdditionalInformation>>()
    /**
     * Uses the same CacheKey as multipleMap, so an entry in each map pairs up through an equal
     * key.
     */
    internal val multipleExpiredMap = mutableMapOf<CacheKey, Long>()

    override suspend fun isExpiredPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean {
        // The task runs on the compute dispatcher, and the caller's context is restored when it
        // returns.
        return withContext(dispatcherProvider.compute()) {
            isExpiredPreviousMultipleTask(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
                delegation = this@MemoryCachePreviousMultipleManagerImpl
            )
        }
    }

    override suspend fun insertPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) {
        withContext(dispatcherProvider.compute()) {
            insertPreviousMultipleTask(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
                delegation = this@MemoryCachePreviousMultipleManagerImpl,
                informationList = informationList
            )
        }
    }

    override suspend fun deletePreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) {
        withContext(dispatcherProvider.compute()) {
            deletePreviousMultipleTask(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
                delegation = this@MemoryCachePreviousMultipleManagerImpl
            )
        }
    }

    override suspend fun queryPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        return withContext(dispatcherProvider.compute()) {
            queryPreviousMultipleTask(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
                delegation = this@MemoryCachePreviousMultipleManagerImpl
            )
        }
    }

    /**
     * Unlike the four keyed operations, this runs on the caller's dispatcher and calls no task
     * function.
     */
    override suspend fun clearPreviousMultiple(payloads: List<Any>) {
        multipleMutex.withLock {
            multipleExpiredMap.clear()
            multipleMap.clear()
        }
    }

    /**
     * Being a data class, equality and hashing cover all five fields, and the lists are compared
     * element by element. Two calls with equal arguments reach the same entry, but steps [A, B]
     * and [B, A] give different keys.
     */
    internal data class CacheKey(
        val key: InformationKey,
        val keyNamePath: List<String>,
        val value: String,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy
    )
}
