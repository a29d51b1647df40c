/*
 * Puts an in-memory cache in front of another AdditionalInformationTargetGetter: lookups are
 * served from the cache while entries are unexpired, and fetched through the wrapped getter
 * otherwise. getTarget runs on the compute dispatcher and branches on whether the value parses as
 * a JSON array. Array elements are each checked against the cache, and the expired ones are
 * deleted and fetched together in one request. The results are then re-cached under keys produced
 * by the configured TargetFinder. Any other value is checked, refreshed and cached as a single
 * unit, and the cache and the wrapped getter receive the same key, keyNamePath, processingSteps
 * and strategy.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.TargetFinder
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheTargetManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheTargetManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import kotlinx.coroutines.withContext

/**
 * @param dispatcherProvider use by switch coroutine dispatcher
 * @param cacheManagerTarget target memory cache manager.
 * @param additionalInformationConfigHelper additional information config
 * @param targetGetter network implement for AdditionalInformationTargetGetter
 */
class AdditionalInformationTargetGetterImpl(
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val cacheManagerTarget: MemoryCacheTargetManager = MemoryCacheTargetManagerImpl(
        dispatcherProvider = dispatcherProvider
    ),
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val targetGetter: AdditionalInformationTargetGetter
) : AdditionalInformationTargetGetter {

    /**
     * Returns a Result instead of throwing: each branch converts exceptions from the cache or the
     * wrapped getter into Result.failure.
     */
    override suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> =
        withContext(context = dispatcherProvider.compute()) {
            // Plain strings or malformed JSON make the parser throw, and getOrDefault turns that
            // into false, so such values take the single-value path.
            val isValueJsonArray = runCatching {
                JsonParser.parseString(value).isJsonArray
            }.getOrDefault(false)
            if (isValueJsonArray) {
                /*
                若值為 Array，則須先循環檢查其值快取是否過期，獲得需要更新與不需更新的
                須刪除過期快取後向伺服器請求這些個資，再將這些資料加入其中一員快取
                最後將兩筆快取彙總後得出結果並返回
                 */
                runCatching {
                    // Each element is read with asString, so an element that is an object or a
                    // nested array throws, and runCatching reports that as a failure.
                    val requestValues = JsonParser.parseString(value).asJsonArray.map { it.asString }
                    getTargetsWithMultipleValues(
                        key = key,
                        keyNamePath = keyNamePath,
                        requestValues = requestValues,
                        processingSteps = processingSteps,
                        strategy = strategy,
                        targetFinder = additionalInformationConfigHelper.getConfigByKey(key = key).targetFinder!!
                    )
                }
            } else {
                /*
                若值為 Object，則查看是不是在快取中，若不在則向伺服器要
                 */
                try {
                    // The cached or fetched list is wrapped here, and any exception from the
                    // lookup becomes Result.failure below.
                    val result =
                        getTargetsWithOriginValue(
                            key = key,
                            keyNamePath = keyNamePath,
                            value = value,
                            processingSteps = processingSteps,
                            strategy = strategy
                        )
                    Result.success(result)
                } catch (exception: Exception) {
                    Result.failure(exception)
                }
            }
        }

    /**
     * 若將資料平鋪在一個 Array 裡面 TargetFinder 會取出對象作為依據
     * 至快取檢查其個資是否過期
     * 若沒有過期，則從快取取出即可
     * 若有過期將其刪除，並向伺服器請求，侍其返回時就獲得新的快取
     * 最後將伺服器返回與未過期的進行彙總即為需求資料
     */
    private suspend fun getTargetsWithMultipleValues(
        key: InformationKey,
        keyNamePath: List<String>,
        requestValues: List<String>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        targetFinder: TargetFinder
    ): List<AdditionalInformation> {
        // 需要更新的值，向伺服器請求用的
        val expiredValues = mutableListOf<String>()
        // 有效的值，直接從快取取出用的
        val validValues = mutableListOf<String>()
        // Every requested value is classified individually, so a single request can be served
        // partly from the cache and partly from the wrapped getter.
        for (value in requestValues) {
            val isExpired =
                cacheManagerTarget.isExpiredTarget(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = value,
                    processingSteps = processingSteps,
                    strategy = strategy
                )
            if (isExpired) {
                expiredValues.add(value)
            } else {
                validValues.add(value)
            }
        }
        // return valid value from local
        val fromCacheValues = if (validValues.isEmpty()) {
            listOf()
        } else {
            // One requested value may map to several cached entries, so the per-value lists are
            // flattened into one.
            validValues.map {
                cacheManagerTarget.queryTarget(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = it,
                    processingSteps = processingSteps,
                    strategy = strategy
                )
            }.flatten()
        }

        // When nothing has expired, the wrapped getter is not called at all and only cached
        // entries are returned.
        if (expiredValues.isEmpty()) {
            return listOf<AdditionalInformation>().plus(fromCacheValues)
        }

        // delete expire value cache
        expiredValues.forEach {
            // Stale entries are removed before the fetch, so they stay removed even if the fetch
            // below fails.
            cacheManagerTarget.deleteTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = it,
                processingSteps = processingSteps,
                strategy = strategy
            )
        }
        // get expire value from network
        val originValue = JsonArray().apply {
            // For example, expired values a and c are sent as the single JSON array string
            // ["a","c"] in one request.
            expiredValues.forEach {
                add(it)
            }
        }.toString()
        // getOrThrow rethrows a fetch failure, which the runCatching in getTarget turns into
        // Result.failure.
        val fromServer =
            targetGetter.getTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = originValue,
                processingSteps = processingSteps,
                strategy = strategy
            ).getOrThrow()
        // insert cache
        fromServer.forEach {
            // Each returned item is cached under the value its TargetFinder extracts, not under
            // the requested string, with one entry per item.
            val targetArray = targetFinder.getTarget(it)
            cacheManagerTarget.insertTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = targetArray,
                processingSteps = processingSteps,
                strategy = strategy,
                informationList = listOf(it)
            )
        }
        // Fetched items come before cached ones: requesting a, b and c with only b valid yields
        // the items for a and c, then b's.
        return fromServer.plus(fromCacheValues)
    }

    /**
     * 原始值將昰伺服器參數最小單位
     * 至快取檢查是否過期
     * 若沒有過期，則從快取取出即可
     * 若有過期將其刪除，並向伺服器請求，侍其返回時就獲得新的快取
     */
    private suspend fun getTargetsWithOriginValue(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        // The whole original value is the cache key here, so it is not split into elements.
        val isExpired =
            cacheManagerTarget.isExpiredTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )
        // An unexpired entry is returned as is, with no call to the wrapped getter.
        if (!isExpired) {
            return cacheManagerTarget.queryTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )
        } else {
            // The stale entry is dropped first, so it is gone even if the fetch below throws.
            cacheManagerTarget.deleteTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )
            // The fetched list is returned unchanged; apply only adds the side effect of caching
            // it.
            return targetGetter.getTarget(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            ).getOrThrow().apply {
                // The whole fetched list is stored under the original value, matching the key used
                // by the expiry check and the query above.
                cacheManagerTarget.insertTarget(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = value,
                    processingSteps = processingSteps,
                    strategy = strategy,
                    informationList = this
                )
            }
        }
    }

    /**
     * 清空快取
     * @param payloads(支持ClearType.Memory(清空記憶體快取))
     */
    override suspend fun onClearTarget(key: InformationKey, payloads: List<Any>) {
        // The memory cache is cleared only when the payloads contain ClearType.Memory, and the
        // full payload list is passed on to the clear.
        if (isNeedToClear(payloads = payloads)) cacheManagerTarget.clearTarget(payloads = payloads)
        // The wrapped getter is notified on every call, whether or not the memory cache was
        // cleared.
        targetGetter.onClearTarget(key = key, payloads = payloads)
    }

    private fun isNeedToClear(payloads: List<Any>): Boolean {
        // Payloads that are not ClearType are ignored, and an empty list returns false.
        return payloads.filterIsInstance<ClearType>().any { it == ClearType.Memory }
    }
}
