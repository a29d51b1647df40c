/*
 * Serves as a history-focused repository by handing each call to one of three collaborators.
 * Websocket subscribe, state, reset and state-flow calls go to the websocket data source. History
 * and other-query reads, and other-query clearing, go to the history getter. Time-event
 * subscriptions and commodity valid-time lookups go to the time-event data source. No state is
 * held beyond the three injected references, so rules about call order belong to those
 * collaborators. Every other read or clear variant, signal reads and findTarget throw
 * UnsupportedOperationException.
 */
package com.privovio.publicfeature.additionalinformation.common.history

import com.privovio.data_additionalinformation.datasource.AdditionalInformationTimeEventDataSource
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebSocketDataSource
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.AdditionalInformationSubscribeState
import com.privovio.domain_additionalinformation.data.CommodityValidTime
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.domain_additionalinformation.model.TimeEventListener
import kotlinx.coroutines.flow.StateFlow

/**
 * Each constructor argument serves its own group of interface methods, so replacing one changes
 * only that group's behavior.
 */
class HistoryRepositoryImpl(
    private val webSocketDataSource: AdditionalInformationWebSocketDataSource,
    private val historyGetter: HistoryGetter,
    private val timeEventDataSource: AdditionalInformationTimeEventDataSource,
) : HistoryRepository {
    /**
     * Forwards the listener and the key, provider, path and value that identify the stream without
     * change; repeat or unknown subscriptions are handled by the websocket data source, not here.
     */
    override fun subscribe(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String>,
        value: String
    ) {
        webSocketDataSource.subscribe(
            listener = listener,
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }

    /**
     * Reports whatever state the websocket data source holds for this key, provider, path and
     * value combination, so a caller must pass the same arguments it used in subscribe to ask
     * about that stream.
     */
    override fun getState(
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String>,
        value: String
    ): AdditionalInformationSubscribeState {
        return webSocketDataSource.getState(
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }

    /**
     * Mirrors subscribe argument for argument and forwards to the websocket data source's
     * unsubscribe.
     */
    override fun unsubscribe(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String>,
        value: String
    ) {
        webSocketDataSource.unsubscribe(
            listener = listener,
            key = key,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }

    /**
     * Maps the repository-level reset onto the data source's reset; what gets torn down is decided
     * there.
     */
    override fun resetWebSocket() {
        webSocketDataSource.reset()
    }

    /**
     * Throws instead of returning a failed Result, so the exception skips any Result handling in
     * the caller; the same holds for every other method here whose body is a throw.
     */
    override suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        throw UnsupportedOperationException()
    }

    override suspend fun getMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        throw UnsupportedOperationException()
    }

    /**
     * Routes other-query reads through getHistory with isNeedInit fixed to false. A call with
     * request and response type strings reaches historyGetter.getHistory with those same strings,
     * value, steps and strategy, plus isNeedInit = false.
     */
    override suspend fun getOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return getHistory(
            key = key,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy,
            isNeedInit = false
        )
    }

    override suspend fun getSignal(
        channels: List<String>,
        strategy: CacheStrategy
    ): Result<Map<String, List<Signal>>> {
        throw UnsupportedOperationException()
    }

    /**
     * The only entry point where the caller picks isNeedInit; all arguments pass unchanged to the
     * history getter, and its Result comes back as is.
     */
    override suspend fun getHistory(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        isNeedInit: Boolean
    ): Result<List<AdditionalInformation>> {
        return historyGetter.getHistory(
            key = key,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy,
            isNeedInit = isNeedInit
        )
    }

    override suspend fun getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        throw UnsupportedOperationException()
    }

    override suspend fun getPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        throw UnsupportedOperationException()
    }

    override suspend fun getPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        throw UnsupportedOperationException()
    }

    override suspend fun getPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        throw UnsupportedOperationException()
    }

    override suspend fun getPreviousAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        throw UnsupportedOperationException()
    }

    /**
     * Clearing all, target or multiple results, and each of their previous variants, throws just
     * like the matching reads, since this class never serves those reads.
     */
    override suspend fun onClearAll(key: InformationKey, payloads: List<Any>) {
        throw UnsupportedOperationException()
    }

    override suspend fun onClearTarget(key: InformationKey, payloads: List<Any>) {
        throw UnsupportedOperationException()
    }

    override suspend fun onClearMultiple(key: InformationKey, payloads: List<Any>) {
        throw UnsupportedOperationException()
    }

    /**
     * The only clear operation that works here, matching the fact that other-query and history are
     * the only working reads; key and payloads go straight to the history getter.
     */
    override suspend fun onClearOtherQuery(key: InformationKey, payloads: List<Any>) {
        historyGetter.onClearOtherQuery(key, payloads)
    }

    override suspend fun onClearSignal(channels: List<String>, payloads: List<Any>) {
        throw UnsupportedOperationException()
    }

    override suspend fun onClearPreviousAll(key: InformationKey, payloads: List<Any>) {
        throw UnsupportedOperationException()
    }

    override suspend fun onClearPreviousTarget(key: InformationKey, payloads: List<Any>) {
        throw UnsupportedOperationException()
    }

    override suspend fun onClearPreviousMultiple(key: InformationKey, payloads: List<Any>) {
        throw UnsupportedOperationException()
    }

    override suspend fun onClearPreviousOtherQuery(key: InformationKey, payloads: List<Any>) {
        throw UnsupportedOperationException()
    }

    override fun findTarget(key: InformationKey, information: AdditionalInformation): String {
        throw UnsupportedOperationException()
    }

    /**
     * Exposes the websocket data source's flow rather than a copy held by this class; each read of
     * the property asks the data source again.
     */
    override val webSocketState: StateFlow<WebSocketState>
        get() = webSocketDataSource.webSocketState

    /**
     * Keyed time-event subscription limited to the given targets; the time-event data source's
     * Result is returned unchanged, so failures reach the caller as a failed Result rather than an
     * exception from this layer.
     */
    override suspend fun subscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>
    ): Result<Unit> {
        return timeEventDataSource.subscribe(
            listener = listener,
            key = key,
            targets = targets
        )
    }

    /**
     * Overload that passes only the listener and leaves the subscription's scope to the time-event
     * data source.
     */
    override suspend fun subscribe(listener: TimeEventListener): Result<Unit> {
        return timeEventDataSource.subscribe(
            listener = listener
        )
    }

    override suspend fun unsubscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>
    ): Result<Unit> {
        return timeEventDataSource.unsubscribe(
            listener = listener,
            key = key,
            targets = targets
        )
    }

    /**
     * Listener-only counterpart of the keyed unsubscribe above, pairing with the single-argument
     * subscribe.
     */
    override suspend fun unsubscribe(
        listener: TimeEventListener
    ): Result<Unit> {
        return timeEventDataSource.unsubscribe(listener = listener)
    }

    /**
     * Valid-time lookup for one target under a key, answered by the time-event data source and
     * passed back as its Result.
     */
    override suspend fun getCommodityValidTime(
        key: InformationKey,
        target: String
    ): Result<CommodityValidTime> {
        return timeEventDataSource.getCommodityValidTime(
            key = key,
            target = target
        )
    }
}
