/*
 * Wraps another getter of the same interface with a memory cache, serving other-query results from
 * the cache while they have not expired and fetching from the wrapped source otherwise. On a
 * lookup, getOtherQuery checks expiry, then either reads the cache or deletes the stale entry,
 * fetches from the delegate and stores a successful result. The same six arguments are passed to
 * every cache call, so together they identify one cache entry. onClearOtherQuery clears the memory
 * cache only for a memory clear type, and it forwards the clear to the delegate in every case. By
 * default the cache manager is the in-memory implementation built on the same dispatcher provider.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheOtherQueryManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheOtherQueryManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext

/**
 * impl of [AdditionalInformationOtherQueryGetter]
 *
 * @param dispatcherProvider thread provider
 * @param otherQueryGetter real data source of other query data set
 * */
class AdditionalInformationOtherQueryGetterImpl(
    /**
     * thread provider
     * */
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,

    private val cacheManagerOtherQuery: MemoryCacheOtherQueryManager
    = MemoryCacheOtherQueryManagerImpl(dispatcherProvider = dispatcherProvider),

    /**
     * real data source of other query data set
     * */
    private val otherQueryGetter: AdditionalInformationOtherQueryGetter
) : AdditionalInformationOtherQueryGetter {

    override suspend fun getOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // The whole lookup runs on the compute dispatcher, whichever dispatcher the caller is on.
        // That includes the expiry check, the delegate fetch and the cache write.
        return withContext(dispatcherProvider.compute()) {
            /**
             * 判斷是否已經過期
             * */
            val expired = cacheManagerOtherQuery.isExpiredOtherQuery(
                key = key,
                requestType = requestType,
                responseType = responseType,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )
            // On the cache-hit path the delegate is never called. An exception thrown while
            // reading the cache is returned as a failed Result instead of being thrown.
            if (!expired) {
                /**
                 * 沒過期, 直接从 cache 回傳
                 * */
                runCatching {
                    cacheManagerOtherQuery.queryOtherQuery(
                        key = key,
                        requestType = requestType,
                        responseType = responseType,
                        value = value,
                        processingSteps = processingSteps,
                        strategy = strategy
                    )
                }
            } else {
                /**
                 * 過期, 先把舊資料清除
                 * */
                cacheManagerOtherQuery.deleteOtherQuery(
                    key = key,
                    requestType = requestType,
                    responseType = responseType,
                    value = value,
                    processingSteps = processingSteps,
                    strategy = strategy
                )
                /**
                 * 向原本的 data source 要資料
                 * */
                val result = otherQueryGetter.getOtherQuery(
                    key = key,
                    requestType = requestType,
                    responseType = responseType,
                    value = value,
                    processingSteps = processingSteps,
                    strategy = strategy
                )
                // The stale entry was deleted before the fetch, so a failed fetch leaves nothing
                // cached for these arguments. The failure is then returned unchanged.
                if (result.isSuccess) {
                    /**
                     * 成功, 將資料存進 cache 中
                     * 回傳結果
                     * */
                    result.onSuccess {
                        // onSuccess runs the insert and then returns the same Result. The caller
                        // gets the fetched list while the cache keeps a copy under the same
                        // arguments.
                        cacheManagerOtherQuery.insertOtherQuery(
                            key = key,
                            requestType = requestType,
                            responseType = responseType,
                            value = value,
                            processingSteps = processingSteps,
                            strategy = strategy,
                            informationList = it
                        )
                    }
                } else {
                    /**
                     * 失敗
                     * 回傳結果
                     * */
                    result
                }
            }
        }
    }

    override suspend fun onClearOtherQuery(key: InformationKey, payloads: List<Any>) {
        // The memory cache is touched only when a memory clear type is present. The cache manager
        // receives only the payloads, not the key, while the delegate gets both.
        if (isNeedToClear(payloads = payloads)) {
            /**
             * 處理 cache 中資料
             * */
            cacheManagerOtherQuery.clearOtherQuery(payloads)
        }
        /**
         * 通知原本的 data source 清除
         * */
        otherQueryGetter.onClearOtherQuery(key, payloads)
    }

    /**
     * 判斷是否需要從 cache 中清除
     * */
    private fun isNeedToClear(payloads: List<Any>): Boolean {
        // Payload entries that are not ClearType are ignored. For example, [ClearType.Memory, "x"]
        // gives true, while an empty list gives false.
        val clearTypes = payloads.filterIsInstance<ClearType>()
        return clearTypes.any { it == ClearType.Memory }
    }
}
