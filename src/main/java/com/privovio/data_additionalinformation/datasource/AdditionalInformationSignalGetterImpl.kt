/*
 * Serves signals from an in-memory cache placed in front of another
 * AdditionalInformationSignalGetter. getSignal checks every requested channel. If any channel has
 * expired, the cached signals of all requested channels are deleted and the whole set is reloaded
 * from otherSource, and a successful result is stored back. A clear request reaches the memory
 * cache only when its payloads include ClearType.Memory, and it is then passed on to otherSource
 * in every case.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheSignalManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheSignalManagerImpl
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext

/**
 * Signals from the memory cache while none of the channels asked for has expired, else from
 * [otherSource] (then cached). The cache also takes the signals the WebSocket pushes.
 */
class AdditionalInformationSignalGetterImpl(
    webSocketDataSource: AdditionalInformationWebSocketDataSource,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val signalManager: MemoryCacheSignalManager = MemoryCacheSignalManagerImpl(
        dispatcherProvider = dispatcherProvider
    ),
    private val otherSource: AdditionalInformationSignalGetter
) : AdditionalInformationSignalGetter {

    /**
     * Registering at construction routes WebSocket Signal pushes into the same manager that
     * getSignal reads.
     */
    init {
        webSocketDataSource.register(Signal::class, signalManager)
    }

    override suspend fun getSignal(
        channels: List<String>,
        strategy: CacheStrategy
    ): Result<Map<String, List<Signal>>> = withContext(dispatcherProvider.compute()) {
        // One stale channel is enough to reload everything; for example, with [A, B] where only B
        // has expired, both are fetched again.
        val expired = channels.any { channel -> signalManager.isExpiredSignal(channel, strategy) }
        if (!expired) {
            signalManager.queryCacheSignal(channels, strategy)
        } else {
            signalManager.deleteSignal(strategy, channels)
            // If the reload fails, these channels stay uncached and the failure is returned.
            otherSource.getSignal(channels, strategy).onSuccess { signalMap ->
                signalManager.insertSignal(strategy, signalMap)
            }
        }
    }

    override suspend fun onClearSignal(channels: List<String>, payloads: List<Any>) {
        if (payloads.filterIsInstance<ClearType>().any { it == ClearType.Memory }) {
            signalManager.clearSignal(payloads)
        }
        otherSource.onClearSignal(channels, payloads)
    }
}
