/*
 * Serves multi-item information lookups from a memory cache, and calls the wrapped getter only
 * when the cache reports the entry expired. Each lookup runs on the compute dispatcher. The expiry
 * check, query, delete and insert all identify the cache entry by the same five arguments, so
 * these calls must stay in step. Clearing drops memory entries only when a Memory clear type is
 * among the payloads, but the clear is always forwarded to the wrapped getter.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheMultipleManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheMultipleManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext

/**
 * Memory-cached [AdditionalInformationMultipleGetter] that falls back to [multipleGetter]
 * when the cached data is expired.
 *
 * @param cacheManagerMultiple The cache for multiple operation.
 */
class AdditionalInformationMultipleGetterImpl(
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val cacheManagerMultiple: MemoryCacheMultipleManager = MemoryCacheMultipleManagerImpl(
        dispatcherProvider = dispatcherProvider
    ),
    private val multipleGetter: AdditionalInformationMultipleGetter
) : AdditionalInformationMultipleGetter {

    /**
     * Returns cached data when it is fresh; otherwise it deletes the stale entry, fetches anew and
     * caches only a successful result.
     */
    override suspend fun getMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = withContext(
        dispatcherProvider.compute()
    ) {
        val isExpired = cacheManagerMultiple.isExpiredMultiple(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
        if (isExpired.not()) {
            // Any exception while reading the cache becomes a failed Result here, and there is no
            // fallback to the wrapped getter.
            runCatching {
                cacheManagerMultiple.queryMultiple(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = value,
                    processingSteps = processingSteps,
                    strategy = strategy
                )
            }
        } else {
            // 清除這個 key + keyNamePath + value
            cacheManagerMultiple.deleteMultiple(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )

            // 重新去讀取資料
            val multipleResult = multipleGetter.getMultiple(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )

            // If the fetch fails, nothing is inserted, so the entry stays deleted and the next
            // call fetches again.
            multipleResult.onSuccess {
                cacheManagerMultiple.insertMultiple(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = value,
                    processingSteps = processingSteps,
                    strategy = strategy,
                    informationList = it
                )
            }
            // The wrapped getter's own Result is returned, success or failure, rather than a fresh
            // read from the cache.
            multipleResult
        }
    }

    /**
     * Memory clearing depends on the payloads, but the clear below is forwarded for any payloads,
     * including an empty list.
     */
    override suspend fun onClearMultiple(key: InformationKey, payloads: List<Any>) {
        // For example, payloads [ClearType.Memory, "x"] clear the cache, while ["x"] or an empty
        // list do not, because filtering leaves no ClearType and the check falls back to false.
        if (isNeedToClear(payloads)) {
            cacheManagerMultiple.clearMultiple(payloads)
        }
        // Forward the clear to the wrapped getter as well
        multipleGetter.onClearMultiple(
            key = key,
            payloads = payloads
        )
    }

    /**
     * Checks if clearing is necessary.
     *
     * @param payloads Type payloads for clear target cache.
     * @return true if any payload is [ClearType.Memory], otherwise false.
     */
    private fun isNeedToClear(payloads: List<*>): Boolean =
        payloads.filterIsInstance(ClearType::class.java)
            .takeIf(List<ClearType>::isNotEmpty)
            ?.run { any(ClearType.Memory::equals) } ?: false
}
