/*
 * Implements AdditionalInformationRepository by forwarding each call, with the same arguments, to
 * one of three injected data sources and returning that source's result untouched. The web socket
 * calls go to webSocketDataSource: subscription, state lookup, the connection state flow and
 * reset. The query methods, the signal fetch, the onClear hooks and findTarget go to dataSource.
 * Time event subscription and getCommodityValidTime go to timeEventDataSource. The class holds no
 * state beyond these three references, so any caching or required order of subscribe, unsubscribe
 * and reset lives in the data sources, and since nothing here catches, exceptions thrown by a
 * source reach the caller.
 */
package com.privovio.data_additionalinformation.repository

import com.privovio.data_additionalinformation.datasource.AdditionalInformationDataSource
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
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import kotlinx.coroutines.flow.StateFlow

/**
 * Composite Repository
 *
 */
class AdditionalInformationRepositoryImpl(
    private val webSocketDataSource: AdditionalInformationWebSocketDataSource,
    private val dataSource: AdditionalInformationDataSource,
    private val timeEventDataSource: AdditionalInformationTimeEventDataSource
) : AdditionalInformationRepository {

    /**
     * Web socket overload of subscribe. It is told apart from the time event overloads further
     * down only by the listener type, and unlike them it does not suspend and returns nothing.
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
     * Takes the same identifying arguments as subscribe and unsubscribe, minus the listener, and
     * passes them on unchanged. The returned state is whatever webSocketDataSource reports.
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
     * Custom getter with no backing field, so every read fetches the data source's flow at that
     * moment rather than a copy captured at construction.
     */
    override val webSocketState: StateFlow<WebSocketState>
        get() = webSocketDataSource.webSocketState

    /**
     * Mirrors subscribe with the same five arguments. Whether a listener and tuple match an
     * existing subscription is decided entirely by webSocketDataSource.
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
     * Each query method passes key, processingSteps and strategy straight through. The Result,
     * success or failure, comes back exactly as the data source built it, with no mapping,
     * fallback or retry here.
     */
    override suspend fun getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return dataSource.getAll(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Same arguments and return type as getAll but routed to a separately named data source
     * method. Changing one of the pair therefore does not affect the other at this layer.
     */
    override suspend fun getPreviousAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return dataSource.getPreviousAll(
            key = key,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Adds keyNamePath and value to the getAll arguments. All five reach dataSource.getTarget
     * unchanged and in the same named order.
     */
    override suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return dataSource.getTarget(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Previous counterpart of getTarget with an identical signature.
     */
    override suspend fun getPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return dataSource.getPreviousTarget(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Same five arguments as getTarget, sent to a distinct data source method, so the two stay
     * separate even though their signatures match.
     */
    override suspend fun getMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return dataSource.getMultiple(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    override suspend fun getPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return dataSource.getPreviousMultiple(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Unlike the other queries, this one carries free-form requestType and responseType strings
     * instead of a key path. They are forwarded as given, with no validation here.
     */
    override suspend fun getOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return dataSource.getOtherQuery(
            key = key,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Previous counterpart of getOtherQuery with an identical signature.
     */
    override suspend fun getPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return dataSource.getPreviousOtherQuery(
            key = key,
            requestType = requestType,
            responseType = responseType,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * The only query not keyed by InformationKey. The map from channel name to signals is returned
     * as the data source produced it.
     */
    override suspend fun getSignal(channels: List<String>, strategy: CacheStrategy): Result<Map<String, List<Signal>>> {
        return dataSource.getSignal(channels = channels, strategy = strategy)
    }

    /**
     * The only web socket call that takes no arguments; it delegates to the data source's reset.
     */
    override fun resetWebSocket() {
        webSocketDataSource.reset()
    }

    /**
     * Each onClear hook pairs with the query method of the same suffix above and forwards key and
     * payloads to the matching dataSource method. Because payloads is typed List<Any>, nothing at
     * this layer checks what the elements are.
     */
    override suspend fun onClearAll(key: InformationKey, payloads: List<Any>) {
        dataSource.onClearAll(key = key, payloads = payloads)
    }

    override suspend fun onClearPreviousAll(key: InformationKey, payloads: List<Any>) {
        dataSource.onClearPreviousAll(key = key, payloads = payloads)
    }

    override suspend fun onClearTarget(key: InformationKey, payloads: List<Any>) {
        dataSource.onClearTarget(key = key, payloads = payloads)
    }

    override suspend fun onClearPreviousTarget(key: InformationKey, payloads: List<Any>) {
        dataSource.onClearPreviousTarget(key = key, payloads = payloads)
    }

    override suspend fun onClearMultiple(key: InformationKey, payloads: List<Any>) {
        dataSource.onClearMultiple(key = key, payloads = payloads)
    }

    override suspend fun onClearPreviousMultiple(key: InformationKey, payloads: List<Any>) {
        dataSource.onClearPreviousMultiple(key = key, payloads = payloads)
    }

    override suspend fun onClearOtherQuery(key: InformationKey, payloads: List<Any>) {
        dataSource.onClearOtherQuery(key = key, payloads = payloads)
    }

    override suspend fun onClearPreviousOtherQuery(key: InformationKey, payloads: List<Any>) {
        dataSource.onClearPreviousOtherQuery(key = key, payloads = payloads)
    }

    /**
     * Signal counterpart of the clear hooks, keyed by channels like getSignal rather than by
     * InformationKey.
     */
    override suspend fun onClearSignal(channels: List<String>, payloads: List<Any>) {
        dataSource.onClearSignal(channels = channels, payloads = payloads)
    }

    /**
     * The only non-suspending dataSource call here. Its nullable String is returned as is, so
     * callers must handle null.
     */
    override fun findTarget(key: InformationKey, information: AdditionalInformation): String? {
        return dataSource.findTarget(key = key, information = information)
    }

    /**
     * Time event overload of subscribe, selected by the TimeEventListener type and scoped by key
     * and targets.
     */
    override suspend fun subscribe(listener: TimeEventListener, key: InformationKey, targets: List<String>): Result<Unit> {
        return timeEventDataSource.subscribe(listener = listener, key = key, targets = targets)
    }

    /**
     * Listener-only overload, routed to the one-argument subscribe of timeEventDataSource.
     */
    override suspend fun subscribe(listener: TimeEventListener): Result<Unit> {
        return timeEventDataSource.subscribe(listener = listener)
    }

    /**
     * Counterpart of the keyed time event subscribe, taking the same listener, key and targets.
     */
    override suspend fun unsubscribe(listener: TimeEventListener, key: InformationKey, targets: List<String>): Result<Unit> {
        return timeEventDataSource.unsubscribe(listener = listener, key = key, targets = targets)
    }

    /**
     * Counterpart of the listener-only subscribe.
     */
    override suspend fun unsubscribe(listener: TimeEventListener): Result<Unit> {
        return timeEventDataSource.unsubscribe(listener = listener)
    }

    /**
     * Reads the valid time for one target under key, with the same Result pass-through as the
     * other time event calls.
     */
    override suspend fun getCommodityValidTime(key: InformationKey, target: String): Result<CommodityValidTime> {
        return timeEventDataSource.getCommodityValidTime(key = key, target = target)
    }

}
