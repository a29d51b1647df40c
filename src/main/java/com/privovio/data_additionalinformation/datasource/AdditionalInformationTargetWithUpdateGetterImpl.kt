package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.TargetFinder
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheTargetReceiverManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheTargetReceiverManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlin.ReplaceWith
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A custom [AdditionalInformationTargetGetter] implementation that adds an in-memory cache
 * in front of an inner [targetGetter] and registers that cache as a WebSocket receiver.
 *
 * Cached results are returned while they are not expired; expired entries are removed
 * and fetched again through [targetGetter].
 *
 * @param configHelper Provides the configuration for each information key.
 * @param webSocketDataSource The WebSocket source the cache is registered with.
 * @param cacheManagerTarget Manages the in-memory cache.
 * @param targetGetter The underlying getter used when the cached data is expired.
 */
class AdditionalInformationTargetWithUpdateGetterImpl(
    private val configHelper: AdditionalInformationConfigHelper,
    private val webSocketDataSource: AdditionalInformationWebSocketDataSource,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val cacheManagerTarget: MemoryCacheTargetReceiverManager = MemoryCacheTargetReceiverManagerImpl(
        configHelper = configHelper,
        dispatcherProvider = dispatcherProvider
    ),
    private val targetGetter: AdditionalInformationTargetGetter
) : AdditionalInformationTargetGetter {

    private val controlMutex = Mutex()

    @Deprecated(
        "Use getTarget(key ...) instead.",
        ReplaceWith("this.getTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    override suspend fun getTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return super.getTarget(
            typeKClass,
            keyNamePath,
            value,
            processingSteps,
            strategy
        )
    }

    @Deprecated(
        "Use onClearTarget(key, ...) instead.",
        ReplaceWith("this.onClearTarget(key = typeKClass.informationKey(), payloads = payloads)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    override suspend fun onClearTarget(typeKClass: KClass<*>, payloads: List<Any>) {
        super.onClearTarget(typeKClass, payloads)
    }

    /**
     * Retrieves [AdditionalInformation] targets, prioritizing the local cache.
     *
     * The input [value] is either a single value or a JSON array of multiple values.
     *
     * 1.  If data exists in the cache and is not expired, it's returned from the cache.
     * 2.  If data is expired, it is fetched again via the inner [targetGetter].
     * 3.  Successful responses of the inner [targetGetter] are cached.
     *
     * @param key The [InformationKey] associated with the target data.
     * @param value The single value or a JSON array of the values to fetch.
     */
    override suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return withContext(dispatcherProvider.compute()) {
            // The cache is registered as a receiver for this key's sources before it is read.
            registerWebSocketSource(key)
            // Only a JSON array takes the multi-value path. Text that fails to parse, or parses to
            // a primitive or an object, is treated as one value.
            val valueJsonArray = kotlin.runCatching { JsonParser.parseString(value) }
                .getOrNull()
                ?.takeIf { it.isJsonArray }
                ?.asJsonArray
            when (valueJsonArray) {
                null -> {
                    kotlin.runCatching {
                        getTargetsWithOriginValue(key, keyNamePath, value, processingSteps, strategy)
                    }
                }
                else -> {
                    kotlin.runCatching {
                        // Reads the value at keyNamePath, or the element itself when the path is empty.
                        fun JsonElement.findTargetValue(): String {
                            // Each path step needs a JSON object. A missing member yields null,
                            // and the next step throws. For example, path ["id"] on {"id":"A"}
                            // gives "A".
                            return keyNamePath
                                .fold(this) { element, path -> element.asJsonObject.get(path) }
                                .asString
                        }

                        val targetFinder = object : TargetFinder {
                            override fun getTarget(information: AdditionalInformation): String {
                                // The cache key of a fetched item is read from its Gson
                                // serialization. It must equal the request value, or later lookups
                                // for that value will miss.
                                return Gson().toJsonTree(information).findTargetValue()
                            }
                        }

                        getTargetsWithMultipleValues(
                            key = key,
                            keyNamePath = keyNamePath,
                            requestValues = valueJsonArray.map { jsonElement -> jsonElement.asString },
                            processingSteps = processingSteps,
                            strategy = strategy,
                            targetFinder = targetFinder
                        )
                    }.recoverCatching {
                        // If any step of the multi-value path throws, the whole original value is
                        // fetched through the inner getter instead. Examples are an array element
                        // that is not a primitive, a missing path member, or a failed fetch. This
                        // fallback result is not cached, and cache entries already deleted above
                        // stay deleted.
                        targetGetter
                            .getTarget(key, keyNamePath, value, processingSteps, strategy)
                            .getOrThrow()
                    }
                }
            }
        }
    }

    /**
     * Fetches multiple targets, using the cache for values that are not expired.
     * Expired values are fetched again through [targetGetter].
     *
     * @param requestValues The list of values to fetch.
     * @param targetFinder Maps a fetched item to the value it is cached under.
     */
    private suspend fun getTargetsWithMultipleValues(
        key: InformationKey,
        keyNamePath: List<String>,
        requestValues: List<String>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        targetFinder: TargetFinder
    ): List<AdditionalInformation> {
        // Separate requested values into expired (needs a fresh fetch) and non-expired (exists in cache).
        val (expiredValues, nonExpiredValues) = requestValues
            .partition { requestValue ->
                cacheManagerTarget.isExpiredTarget(key, keyNamePath, requestValue, processingSteps, strategy)
            }

        val fromCacheValues = nonExpiredValues
            .takeIf { it.isNotEmpty() }
            ?.map { nonExpiredValue ->
                cacheManagerTarget.queryTarget(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = nonExpiredValue,
                    processingSteps = processingSteps,
                    strategy = strategy
                )
            }
            .orEmpty()
            .flatten()

        // When every value is cached, the inner getter is not called at all.
        if (expiredValues.isEmpty()) {
            return fromCacheValues
        } else {
            // Expired entries are removed before fetching. If the fetch then fails, they are not
            // restored.
            expiredValues.forEach { expiredValue ->
                cacheManagerTarget.deleteTarget(key, keyNamePath, expiredValue, processingSteps, strategy)
            }
            // Only the expired values are sent on. For a request of ["A","B","C"] with B still
            // cached, the inner getter receives ["A","C"].
            val expiredValueJsonArray = JsonArray().also { expiredValueJsonArray ->
                expiredValues.forEach {
                    expiredValueJsonArray.add(it)
                }
            }
            val expiredValuesJson = expiredValueJsonArray.toString()
            return targetGetter
                .getTarget(key, keyNamePath, expiredValuesJson, processingSteps, strategy)
                .getOrThrow().also {
                    it.forEach { information ->
                        val target = targetFinder.getTarget(information)
                        // Each item is stored under its own value as a one-item list, so later
                        // single or partial requests can find it individually.
                        cacheManagerTarget.insertTarget(key, keyNamePath, target, processingSteps, strategy, listOf(information))
                    }
                }.plus(fromCacheValues)
        }
    }

    /**
     * Fetches a single target, preferring the cached version if it's not expired.
     *
     * @param value The single value to fetch.
     */
    private suspend fun getTargetsWithOriginValue(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        val isExpired = cacheManagerTarget.isExpiredTarget(
            key = key, keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy
        )
        return when (isExpired) {
            true -> {
                // The stale entry is dropped even if the following fetch fails.
                cacheManagerTarget.deleteTarget(key, keyNamePath, value, processingSteps, strategy)
                val apiResult = targetGetter.getTarget(key, keyNamePath, value, processingSteps, strategy)
                // Only a successful response is cached. A failure is rethrown below and turned
                // back into a failed Result by the caller's runCatching.
                if (apiResult.isSuccess) {
                    cacheManagerTarget.insertTarget(key, keyNamePath, value, processingSteps, strategy, apiResult.getOrThrow())
                }
                apiResult.getOrThrow()
            }
            false -> {
                cacheManagerTarget.queryTarget(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = value,
                    processingSteps = processingSteps,
                    strategy = strategy
                )
            }
        }
    }

    override suspend fun onClearTarget(key: InformationKey, payloads: List<Any>) {
        // Only a ClearType.Memory payload clears the local cache. The payloads are always passed
        // on to the inner getter.
        if (isNeedToClear(payloads)) {
            cacheManagerTarget.clearTarget(payloads)
        }
        targetGetter.onClearTarget(key, payloads)
    }

    private fun isNeedToClear(payloads: List<Any>): Boolean {
        return payloads.filterIsInstance<ClearType>().any { it == ClearType.Memory }
    }

    private suspend fun registerWebSocketSource(key: InformationKey) {
        withContext(dispatcherProvider.compute()) {
            val config = configHelper.getConfigByKey(key)
            // The mutex keeps concurrent calls from registering sources at the same time.
            // Registration runs on every getTarget call, for every source in the key's config.
            controlMutex.withLock {
                config.sources.forEach { source ->
                    webSocketDataSource.register(source, cacheManagerTarget)
                }
            }
        }
    }

}
