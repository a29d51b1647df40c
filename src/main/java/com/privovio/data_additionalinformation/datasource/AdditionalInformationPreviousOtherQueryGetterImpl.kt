package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCachePreviousOtherQueryManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCachePreviousOtherQueryManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext

/**
 * The implementation of [AdditionalInformationPreviousOtherQueryGetter].
 * Use [getPreviousOtherQuery] to get the previous other query result.
 *
 * Priority:
 * 1. Get from memory cache when it is not expired.
 * 2. Otherwise delete the expired cache and ask [previousOtherQueryGetter].
 *
 * 2 (Ask [previousOtherQueryGetter])
 * -> On success. Save result into cache and return result.
 * -> On failure. Return failure result.
 *
 * When clearing the previous query with [ClearType.Memory] in the payloads, the memory cache is cleared as well.
 *
 * Runs on the context from [DispatcherProvider.compute].
 *
 * @see [DefaultDispatcherProvider]
 */
class AdditionalInformationPreviousOtherQueryGetterImpl(
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val cacheManagerPreviousOtherQuery: MemoryCachePreviousOtherQueryManager = MemoryCachePreviousOtherQueryManagerImpl(
        dispatcherProvider = dispatcherProvider
    ),
    private val previousOtherQueryGetter: AdditionalInformationPreviousOtherQueryGetter
) : AdditionalInformationPreviousOtherQueryGetter {

    override suspend fun getPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        // The same six arguments go to every cache call here (check, delete, insert and read), so
        // all of them address one cache entry.
        if (cacheManagerPreviousOtherQuery.isExpiredPreviousOtherQuery(
                key,
                requestType,
                responseType,
                value,
                processingSteps,
                strategy
            )
        ) {
            // The expired entry is removed before fetching, so if the fetch fails no stale result
            // is left behind for a later call to read.
            cacheManagerPreviousOtherQuery.deletePreviousOtherQuery(
                key, requestType, responseType, value, processingSteps, strategy
            )

            // onSuccess returns the Result unchanged: a failure is handed back to the caller as is
            // and is never written to the cache.
            previousOtherQueryGetter.getPreviousOtherQuery(
                key,
                requestType,
                responseType,
                value,
                processingSteps,
                strategy
            )
                .onSuccess { result ->
                    cacheManagerPreviousOtherQuery.insertPreviousOtherQuery(
                        key,
                        requestType,
                        responseType,
                        value,
                        processingSteps,
                        strategy,
                        result
                    )
                }
        } else {
            // A non-expired entry is read directly, and any exception thrown by the read comes
            // back as a failed Result instead of propagating.
            runCatching {
                cacheManagerPreviousOtherQuery.queryPreviousOtherQuery(
                    key, requestType, responseType, value, processingSteps, strategy
                )
            }
        }
    }

    override suspend fun onClearPreviousOtherQuery(key: InformationKey, payloads: List<Any>) {
        // Only a ClearType.Memory payload empties the memory cache. Other payloads leave it as is,
        // but the full list is still passed on.
        if (isNeedToClear(payloads)) {
            cacheManagerPreviousOtherQuery.clearPreviousOtherQuery(payloads)
        }

        // The wrapped getter is told about every clear, whether or not the memory cache was
        // cleared, so it sees the same payloads.
        previousOtherQueryGetter.onClearPreviousOtherQuery(key, payloads)
    }

    private fun isNeedToClear(payloads: List<Any>): Boolean =
        payloads.filterIsInstance<ClearType>().any { it == ClearType.Memory }
}
