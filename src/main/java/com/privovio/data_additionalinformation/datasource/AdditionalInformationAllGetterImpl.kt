/*
 * Puts an in-memory cache in front of another AdditionalInformationAllGetter. getAll returns
 * cached lists while they are not expired. Otherwise it deletes the stale entries, asks the
 * wrapped getter, and stores a successful list back. onClearAll drops memory entries only when the
 * payloads ask for it, and it always passes the request on to the wrapped getter. By default the
 * cache manager uses the same dispatcher provider.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheAllManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheAllManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext

class AdditionalInformationAllGetterImpl(
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val cacheManagerAll: MemoryCacheAllManager = MemoryCacheAllManagerImpl(
        dispatcherProvider = dispatcherProvider
    ),
    private val allGetter: AdditionalInformationAllGetter
) : AdditionalInformationAllGetter {
    override suspend fun getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // The cache checks, reads and writes run on the compute dispatcher, and so does the call
        // to the wrapped getter.
        return withContext(dispatcherProvider.compute()) {
            if (cacheManagerAll.isExpiredAll(
                    strategy = strategy,
                    key = key,
                    processingSteps = processingSteps
                ).not()
            ) {
                // Only the cache read is wrapped in runCatching. Exceptions from isExpiredAll,
                // deleteAll or insertAll reach the caller.
                runCatching {
                    cacheManagerAll.queryAll(
                        strategy = strategy,
                        key = key,
                        processingSteps = processingSteps
                    )
                }
            } else {
                // Delete outdated caches
                cacheManagerAll.deleteAll(
                    strategy = strategy,
                    key = key,
                    processingSteps = processingSteps
                )

                // The wrapped getter's Result is returned unchanged, and apply only adds caching.
                // After a failure the cache holds nothing for this query, because of the delete
                // above.
                allGetter.getAll(
                    key = key,
                    processingSteps = processingSteps,
                    strategy = strategy
                ).apply {
                    // Restore caches
                    if (isSuccess) {
                        // getOrThrow cannot throw here because isSuccess was checked first.
                        getOrThrow().let { information ->
                            cacheManagerAll.insertAll(
                                strategy = strategy,
                                key = key,
                                processingSteps = processingSteps,
                                informationList = information
                            )
                        }
                    }
                }
            }
        }
    }

    override suspend fun onClearAll(key: InformationKey, payloads: List<Any>) {
        if (isNeedToClear(payloads = payloads)) {
            cacheManagerAll.clearAll(
                payloads = payloads
            )
        }
        // This runs whether or not memory was cleared, so the wrapped getter decides its own
        // clearing.
        allGetter.onClearAll(key, payloads)
    }

    /**
     * Returns true only if some payload equals ClearType.Memory. For example, listOf("x",
     * ClearType.Memory) gives true, while an empty list or other ClearType values give false.
     */
    private fun isNeedToClear(
        payloads: List<Any>
    ) = payloads.filterIsInstance(ClearType::class.java)
        .any { clearType -> clearType == ClearType.Memory }
}
