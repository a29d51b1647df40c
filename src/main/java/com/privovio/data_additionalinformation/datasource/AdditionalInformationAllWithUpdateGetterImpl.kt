/*
 * Serves lists of additional information for a key from an in-memory cache, and calls a wrapped
 * getter only when the cache reports the entry as expired. On expiry it registers the key's
 * configured sources with the web socket data source, using the cache manager as their receiver.
 * It then deletes the stale entries, fetches through the wrapped getter and caches a successful
 * result. Clearing goes the same way: the memory cache is wiped only for a ClearType.Memory
 * payload, and the wrapped getter is notified on every call.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheAllReceiverManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheAllReceiverManagerImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The cache manager is shared by the read path, the clear path and the web socket receiver.
 * allGetter follows parameters that have defaults, so callers must pass it by name.
 */
class AdditionalInformationAllWithUpdateGetterImpl(
    private val configHelper: AdditionalInformationConfigHelper,
    private val webSocketDataSource: AdditionalInformationWebSocketDataSource,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val cacheManagerAllReceiver: MemoryCacheAllReceiverManager = MemoryCacheAllReceiverManagerImpl(
        configHelper = configHelper,
        dispatcherProvider = dispatcherProvider
    ),
    private val allGetter: AdditionalInformationAllGetter
) : AdditionalInformationAllGetter {

    /**
     * Guards only the source registration loop, so concurrent expired reads do not interleave
     * their register calls. Cache reads and writes are outside this lock.
     */
    private val controlMutex = Mutex()

    @Suppress("OVERRIDE_DEPRECATION")
    @Deprecated(
        message = "Use getAll(key, processingSteps, strategy) instead.",
        replaceWith = ReplaceWith(
            "this.getAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun <T : AdditionalInformation> getAll(
        typeKClass: KClass<T>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<T>> {
        // Uses the interface's default body, not allGetter.
        return super.getAll(
            typeKClass = typeKClass,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Suppress("OVERRIDE_DEPRECATION")
    @Deprecated(
        message = "Use onClearAll(key, payloads) instead.",
        replaceWith = ReplaceWith(
            "this.onClearAll(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    override suspend fun <T : Any> onClearAll(typeKClass: KClass<T>, payloads: List<Any>) {
        // Uses the interface's default body, so the memory-clear check below is not applied here.
        return super.onClearAll(typeKClass, payloads)
    }

    override suspend fun <T : AdditionalInformation> getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<T>> {
        // Both the cache hit and the refresh run on the compute dispatcher.
        return withContext(context = dispatcherProvider.compute()) {
            val isExpiredAll =
                cacheManagerAllReceiver.isExpiredAll(strategy, key, processingSteps)
            if (isExpiredAll.not()) {
                // On a hit, an exception from queryAll becomes a failed Result instead of being
                // thrown.
                kotlin.runCatching {
                    cacheManagerAllReceiver.queryAll<T>(
                        strategy = strategy,
                        key = key,
                        processingSteps = processingSteps
                    )
                }
            } else {
                //register web socket request.
                registerWebSocketSource(key)

                // Stale entries are removed before the fetch. If the fetch then fails, they are
                // not restored.
                cacheManagerAllReceiver.deleteAll(strategy, key, processingSteps)

                val result = allGetter.getAll<T>(
                    key = key,
                    processingSteps = processingSteps,
                    strategy = strategy
                )
                // Only a successful fetch is cached. A failure is returned unchanged and nothing
                // is inserted.
                if (result.isSuccess) {
                    val newData = result.getOrThrow()
                    cacheManagerAllReceiver.insertAll(
                        strategy = strategy,
                        key = key,
                        processingSteps = processingSteps,
                        informationList = newData
                    )
                }
                result
            }
        }
    }

    override suspend fun onClearAll(key: InformationKey, payloads: List<Any>) {
        // Payloads may hold any type. Only ClearType values decide whether the memory cache is
        // cleared.
        if (isNeedToClear(payloads)) {
            cacheManagerAllReceiver.clearAll(payloads)
        }
        // The wrapped getter is told to clear whether or not the memory cache was cleared.
        allGetter.onClearAll(key, payloads)
    }

    /**
     * 若需清除 快取
     */
    private fun isNeedToClear(payloads: List<Any>): Boolean {
        val clears = payloads.filterIsInstance<ClearType>()
        // For example, [ClearType.Memory, "x"] gives true, while an empty list or one with no
        // Memory value gives false.
        return clears.any { it == ClearType.Memory }
    }

    /**
     * 註冊 WebSocket，收到的 Data 需進入此快取中做取得。
     */
    private suspend fun registerWebSocketSource(key: InformationKey) {
        withContext(dispatcherProvider.compute()) {
            // The config is read before taking the lock, so only the register calls are
            // serialized.
            val config = configHelper.getConfigByKey(key)
            controlMutex.withLock {
                // Every source of the key's config is registered, each time a read finds the cache
                // expired.
                config.sources.forEach {
                    webSocketDataSource.register(
                        data = it,
                        receiver = cacheManagerAllReceiver
                    )
                }
            }
        }
    }
}
