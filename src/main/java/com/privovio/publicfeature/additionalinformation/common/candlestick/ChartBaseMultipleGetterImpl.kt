package com.privovio.publicfeature.additionalinformation.common.candlestick

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.datasource.AdditionalInformationMultipleGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebSocketDataSource
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.KClassInformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlin.reflect.full.superclasses
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * In order to additionally response other JSON mapping object or other data types,
 * please use [otherMultipleGetter] to achieve the goal.
 *
 * impl [**getMultiple**][getMultiple] endpoint included **expired check**, **cached storage**.
 *
 * @param configHelper used to get config whose sources are registered to web socket.
 * @param webSocketDataSource add listener to adapt to web socket server data.
 * @param cacheManagerChartBase memory cache storage store data get from [otherMultipleGetter] and web socket response.
 * @param dispatcherProvider Dispatchers
 * @param otherMultipleGetter getMultiple for other JSON mapping object or other data types.
 */
class ChartBaseMultipleGetterImpl(
    private val configHelper: AdditionalInformationConfigHelper,
    private val webSocketDataSource: AdditionalInformationWebSocketDataSource,
    internal val cacheManagerChartBase: MemoryCacheChartBaseManagerImpl,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    internal val otherMultipleGetter: AdditionalInformationMultipleGetter,
) : AdditionalInformationMultipleGetter {

    private val controlMutex = Mutex()

    /**
     * The result fails with IllegalArgumentException when [key] is non [ChartBase] class.
     */
    override suspend fun getMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return withContext(dispatcherProvider.compute()) {
            runCatching {
                // A key that is not a KClassInformationKey fails here, before the cache is
                // touched.
                val typeKClass =
                    (key as? KClassInformationKey)?.typeKClass ?: throw IllegalArgumentException(
                        "Not support non inherit ChartBase class information key: $key"
                    )
                // The lambda throws IllegalArgumentException itself, so the failure is that type
                // rather than the IllegalStateException that check would build. superclasses lists
                // only direct supertypes, so a class that extends ChartBase through another class
                // is rejected.
                check(typeKClass.superclasses.contains(ChartBase::class)) {
                    throw IllegalArgumentException(
                        "Not support non inherit ChartBase class: ${typeKClass.simpleName}"
                    )
                }

                when {
                    cacheManagerChartBase.isExpiredMultiple(
                        key,
                        keyNamePath,
                        value,
                        processingSteps,
                        strategy
                    ) -> {
                        // The expired entry is dropped before fetching, so it is gone even if the
                        // fetch below fails.
                        cacheManagerChartBase.deleteMultiple(
                            key,
                            keyNamePath,
                            value,
                            processingSteps,
                            strategy
                        )
                        // Registers the cache manager as the web socket listener for the config's
                        // sources, so pushed data lands in the same cache this method reads.
                        registerWebSocketSource(key)
                        val result = otherMultipleGetter.getMultiple(
                            key = key,
                            keyNamePath = keyNamePath,
                            value = value,
                            processingSteps = processingSteps,
                            strategy = strategy
                        )
                        // Only a successful result is cached. A failure is never stored.
                        if (result.isSuccess) {
                            cacheManagerChartBase.insertMultiple(
                                key,
                                keyNamePath,
                                value,
                                processingSteps,
                                strategy,
                                result.getOrThrow()
                            )
                        }
                        // Rethrows a failure from the other getter, so runCatching returns it as
                        // this call's failure.
                        result.getOrThrow()
                    }

                    else -> {
                        // The entry has not expired, so the cached data is returned without
                        // calling the other getter.
                        cacheManagerChartBase.queryMultiple(
                            key,
                            keyNamePath,
                            value,
                            processingSteps,
                            strategy
                        )
                    }
                }
            }
        }
    }

    /**
     * And also pass [payloads] to [otherMultipleGetter] to process clearance.
     */
    override suspend fun onClearMultiple(key: InformationKey, payloads: List<Any>) {
        // The other getter below is called whether or not the memory cache was cleared.
        if (isNeedToClear(payloads = payloads)) {
            cacheManagerChartBase.clearMultiple(payloads = payloads)
        }
        //pass payloads to other multiple getter to decide whether clear or not.
        otherMultipleGetter.onClearMultiple(key = key, payloads = payloads)
    }

    private fun isNeedToClear(payloads: List<Any>): Boolean {
        // Payloads that are not ClearType are ignored. One Memory entry is enough, and an empty
        // list gives false.
        return payloads.any { (it as? ClearType) == ClearType.Memory }
    }

    internal suspend fun registerWebSocketSource(
        key: InformationKey
    ) {
        withContext(dispatcherProvider.compute()) {
            val config = configHelper.getConfigByKey(key)
            // The config is read outside the lock. Only the register calls are serialized, so
            // concurrent callers do not interleave them.
            controlMutex.withLock {
                config.sources.forEach { kClass ->
                    webSocketDataSource.register(
                        kClass,
                        cacheManagerChartBase
                    )
                }
            }
        }
    }
}
