/*
 * Wraps another previous-all getter and adds a memory-cache layer for clearing. Unless overridden,
 * the cache manager is built from the same dispatcher provider passed to this class. On clear, the
 * memory eviction step runs before the request is forwarded to the wrapped getter.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCachePreviousAllManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCachePreviousAllManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext

/**
 * Default implementation of [AdditionalInformationPreviousAllGetter].
 *
 * Fetching runs on the compute dispatcher; clearing evicts the memory cache via
 * [cacheManagerPreviousAll] when requested and then forwards the request to
 * [previousAllGetter].
 */
internal open class AdditionalInformationPreviousAllGetterImpl(
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val cacheManagerPreviousAll: MemoryCachePreviousAllManager = MemoryCachePreviousAllManagerImpl(
        dispatcherProvider = dispatcherProvider
    ),
    private val previousAllGetter: AdditionalInformationPreviousAllGetter
) : AdditionalInformationPreviousAllGetter {

    /**
     * No caching happens here: the wrapped getter's Result, failure included, is returned
     * unchanged.
     */
    override suspend fun getPreviousAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        previousAllGetter.getPreviousAll(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Unlike fetching, clearing runs on the caller's dispatcher.
     */
    override suspend fun onClearPreviousAll(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // Only a ClearType.Memory entry triggers eviction: [ClearType.Memory, "x"] evicts, while
        // ["x"] or an empty list does not.
        if (payloads.isNeedToClear()) {
            // The whole payload list is passed on, not just its ClearType entries.
            cacheManagerPreviousAll.clearPreviousAll(payloads = payloads)
        }
        // This runs whether or not eviction happened, so the wrapped getter receives every clear
        // request.
        previousAllGetter.onClearPreviousAll(
            key = key,
            payloads = payloads
        )
    }

    // True when the payloads contain ClearType.Memory.
    private fun List<Any>.isNeedToClear() =
        filterIsInstance<ClearType>().any { it == ClearType.Memory }
}
