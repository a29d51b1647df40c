/*
 * Serves lists of previous multiple AdditionalInformation entries from a memory cache and calls
 * the wrapped getter only when the cached entry has expired. Each lookup runs on the compute
 * dispatcher. It checks expiry first, and that check decides between refreshing from the delegate
 * and reading from the cache. Clearing is passed on to the delegate every time, and the memory
 * cache is also cleared when the payloads ask for it.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCachePreviousMultipleManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCachePreviousMultipleManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext

/**
 * The default cache manager is built with the same dispatcherProvider passed here, and
 * previousMultipleGetter has no default, so callers must supply the source of fresh data.
 */
class AdditionalInformationPreviousMultipleGetterImpl(
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val cacheManagerPreviousMultiple: MemoryCachePreviousMultipleManager =
        MemoryCachePreviousMultipleManagerImpl(
            dispatcherProvider = dispatcherProvider
        ),
    private val previousMultipleGetter: AdditionalInformationPreviousMultipleGetter
) : AdditionalInformationPreviousMultipleGetter {

    override suspend fun getPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Both the expiry check and the branch chosen from it run inside this compute-dispatcher
        // context, and its value is the returned Result.
        return withContext(dispatcherProvider.compute()) {
            // The same five arguments are passed to every cache and delegate call, so together
            // they identify one cache entry.
            val needToUpdate = cacheManagerPreviousMultiple.isExpiredPreviousMultiple(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )
            when (needToUpdate) {
                // The entry is deleted before fetching, so a failed fetch leaves no entry for
                // these arguments rather than the expired one.
                true -> {
                    // clear cache
                    cacheManagerPreviousMultiple.deletePreviousMultiple(
                        key = key,
                        keyNamePath = keyNamePath,
                        value = value,
                        processingSteps = processingSteps,
                        strategy = strategy
                    )

                    // get result
                    val result = previousMultipleGetter.getPreviousMultiple(
                        key = key,
                        keyNamePath = keyNamePath,
                        value = value,
                        processingSteps = processingSteps,
                        strategy = strategy
                    )

                    // cache update result
                    if (result.isSuccess) {
                        // Only successful results are stored, so getOrThrow cannot throw here; a
                        // failure is returned to the caller without touching the cache.
                        cacheManagerPreviousMultiple.insertPreviousMultiple(
                            key = key,
                            keyNamePath = keyNamePath,
                            value = value,
                            processingSteps = processingSteps,
                            strategy = strategy,
                            informationList = result.getOrThrow()
                        )
                    }
                    result
                }
                // runCatching turns an exception from the cache query into Result.failure, so this
                // branch returns a Result just as the refresh branch does.
                false -> {
                    // get cache
                    runCatching {
                        cacheManagerPreviousMultiple.queryPreviousMultiple(
                            key = key,
                            keyNamePath = keyNamePath,
                            value = value,
                            processingSteps = processingSteps,
                            strategy = strategy
                        )
                    }
                }
            }
        }
    }

    /**
     * The memory cache is cleared before the delegate is told, and the delegate is always called
     * whatever the payloads contain.
     */
    override suspend fun onClearPreviousMultiple(key: InformationKey, payloads: List<Any>) {
        if (isNeedToClear(payloads)) {
            cacheManagerPreviousMultiple.clearPreviousMultiple(
                payloads = payloads
            )
        }

        previousMultipleGetter.onClearPreviousMultiple(
            key = key,
            payloads = payloads
        )
    }

    /**
     * Payloads that are not ClearType are ignored, and an empty list gives false; for example,
     * listOf("x", ClearType.Memory) gives true.
     */
    private fun isNeedToClear(payloads: List<Any>): Boolean {
        return payloads.filterIsInstance<ClearType>().any {
            it == ClearType.Memory
        }
    }
}
