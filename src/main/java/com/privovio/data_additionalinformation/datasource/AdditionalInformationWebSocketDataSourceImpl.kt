/*
 * Keeps one provider object per distinct subscription parameter set and drives a single WebSocket
 * for all of them. A subscribe call finds or creates a provider keyed by Param. Providers receive
 * this object as providerListener, and onSubscribe and onUnsubscribe send the JSON requests over
 * the socket. Replies come back through onMessage: subscribe acknowledgements record the server
 * provider id in providerIdToParamMap, and data messages are resolved id → Param → provider and
 * then queued to an actor that fans them out to receivers registered per information class.
 * subscribeCounter counts confirmed subscriptions, and when successful unsubscribes bring it to
 * zero a disconnect is scheduled 30 seconds later.
 */
package com.privovio.data_additionalinformation.datasource

import androidx.annotation.VisibleForTesting
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.data.AdditionalInformationConfig
import com.privovio.data_additionalinformation.data.AdditionalInformationSubscribeRequest
import com.privovio.data_additionalinformation.data.AdditionalInformationUnsubscribeRequest
import com.privovio.data_additionalinformation.datasource.websocket.WebSocketDataSource
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.AdditionalInformationSocketReceiver
import com.privovio.data_additionalinformation.model.AdditionalInformationWebSocketMessageHandler
import com.privovio.data_additionalinformation.model.AdditionalInformationWebSocketMessageHandlerImpl
import com.privovio.data_additionalinformation.model.AdditionalInformationWebSocketProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationWebSocketProviderImpl
import com.privovio.data_additionalinformation.model.AdditionalInformationWebSocketProviderListener
import com.privovio.data_additionalinformation.model.UnsubscribeQuotaManager
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.AdditionalInformationSubscribeState
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState
import com.privovio.domain_additionalinformation.exception.WebSocketException
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.actor
import okhttp3.Request
import okhttp3.WebSocket

class AdditionalInformationWebSocketDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val webSocketDataSourceFactory: WebSocketDataSource.Factory,
    private val request: Request,
    private val setting: Setting,
    private val webSocketFactory: WebSocket.Factory,
    private val gson: Gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().serializeNulls().create(),
    private val messageHandler: AdditionalInformationWebSocketMessageHandler = AdditionalInformationWebSocketMessageHandlerImpl(gson),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : AdditionalInformationWebSocketDataSource,
    AdditionalInformationWebSocketProviderListener,
    AdditionalInformationWebSocketMessageHandler by messageHandler {

    /**
     * Limits for the provider cache and the idle-socket grace period.
     */
    companion object {
        /**
         * trimProviderToLimit only evicts once providerMap holds more than this many entries.
         */
        private const val WEB_SOCKET_PROVIDER_LIMIT = 500
        /**
         * 30 000 ms wait between the counter reaching zero and the socket being disconnected.
         */
        private val WEB_SOCKET_SUBSCRIBE_DELAY_CANCEL_TIME: Long = TimeUnit.SECONDS.toMillis(30)
    }

    /**
     * Created on first access, including a call to reset or webSocketState. Passes this object as
     * listener, so socket events arrive in onMessage, onFailed, onClosed and onReOpen here.
     */
    private val webSocketDataSource: WebSocketDataSource by lazy {
        webSocketDataSourceFactory.newDataSource(
            request = request,
            setting = setting,
            webSocketFactory = webSocketFactory,
            listener = this,
            dispatcherProvider = dispatcherProvider
        )
    }

    /**
     * At most one pending delayed disconnect. schedulerDisconnectJob leaves an active one in
     * place; onSubscribe and reset cancel it.
     */
    internal var disconnectJob: Job? = null
        private set

    /**
     * One quota manager shared by every provider that getProvider creates.
     */
    private val unsubscribeQuotaManager: UnsubscribeQuotaManager = UnsubscribeQuotaManager(
        coroutineContext = dispatcherProvider.compute()
    )

    /**
     * key: param
     * value: provider
     */
    internal val providerMap: MutableMap<Param, AdditionalInformationWebSocketProvider> = mutableMapOf()

    /**
     * key: provider id.
     * value: param
     *
     * details: web socket response server provider id, but most of the operation using the param,
     * use the map to get the provider that back-end response by provider id.
     */
    internal val providerIdToParamMap: MutableMap<Long, Param> = mutableMapOf()

    /**
     * Incremented per successful subscribe reply and decremented per successful unsubscribe reply.
     * It is zeroed by reset, onFailed and onClosed, but not by onReOpen.
     */
    private val subscribeCounter = AtomicLong()

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the actor or other
     * launches in this scope.
     */
    private val computeScope: CoroutineScope = CoroutineScope(dispatcherProvider.compute() + SupervisorJob())

    /**
     * A single consumer processes actions in order, so registration, clearing and broadcast
     * lookups never run concurrently against receiverMap.
     */
    private val broadcastActor = broadcastInformation(computeScope)
    private val broadcastActorHandler = BroadcastActorHandler()

    /**
     * Sends Clear with an undispatched start, so the send begins on the caller's thread. It then
     * cancels any pending disconnect, closes the socket, zeroes the counter, releases each
     * provider and empties both maps. Registered receivers are dropped too.
     */
    @Synchronized
    override fun reset() {
        computeScope.launch(start = CoroutineStart.UNDISPATCHED) {
            broadcastActor.send(Action.Clear)
        }
        disconnectJob?.cancel()
        webSocketDataSource.disconnect()
        subscribeCounter.set(0)
        providerMap.entries.forEach { entry ->
            entry.value.release()
        }
        providerMap.clear()
        providerIdToParamMap.clear()
    }

    /**
     * Param takes typeName and columnNames from the key's config and the rest from the caller. The
     * provider is reused if an equal Param exists and created otherwise; only after the listener
     * is added is the map trimmed.
     */
    override fun subscribe(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String>,
        value: String
    ) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        getProvider(
            key = key,
            config = config,
            param = Param(
                typeName = config.typeName,
                providerType = providerType,
                columnNames = config.columnNames,
                keyNamePath = keyNamePath,
                value = value
            )
        ).subscribeAfterAddListener(listener)

        // Trim if provider more than limit.
        trimProviderToLimit()
    }

    /**
     * Uses the lookup-only getProvider, so asking for a state never creates a provider. With no
     * provider, it returns an Unsubscribe state built from the same fields.
     */
    override fun getState(
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String>,
        value: String,
    ): AdditionalInformationSubscribeState {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        val param = Param(
            typeName = config.typeName,
            providerType = providerType,
            columnNames = config.columnNames,
            keyNamePath = keyNamePath,
            value = value
        )
        val provider = getProvider(param)
        return provider?.state ?: AdditionalInformationSubscribeState.Unsubscribe(
            type = config.typeName,
            providerType = providerType,
            columnNames = config.columnNames,
            keyNamePath = param.keyNamePath,
            value = param.value
        )
    }

    /**
     * Lookup-only as well: unsubscribing something with no provider does nothing.
     */
    override fun unsubscribe(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String>,
        value: String
    ) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        getProvider(
            Param(
                typeName = config.typeName,
                providerType = providerType,
                columnNames = config.columnNames,
                keyNamePath = keyNamePath,
                value = value
            )
        )?.unsubscribeAfterRemoveListener(listener)
    }

    /**
     * Reading this forces creation of the lazy data source.
     */
    override val webSocketState: StateFlow<WebSocketState>
        get() = webSocketDataSource.stateFlow

    /**
     * Registration goes through the actor so it is ordered with Clear and Broadcast actions.
     */
    override fun register(typeKClass: KClass<*>, receiver: AdditionalInformationSocketReceiver) {
        computeScope.launch(start = CoroutineStart.UNDISPATCHED) {
            broadcastActor.send(
                Action.RegisterReceiver(
                    source = typeKClass,
                    receiver = receiver
                )
            )
        }
    }

    /**
     * Synchronized find-or-create, so concurrent callers with equal Params (data-class equality,
     * lists compared by content) get the same provider instance.
     */
    @Synchronized
    internal fun getProvider(
        key: InformationKey,
        config: AdditionalInformationConfig,
        param: Param,
    ): AdditionalInformationWebSocketProvider {
        var provider = providerMap[param]
        if (provider == null) {
            provider = AdditionalInformationWebSocketProviderImpl(
                key = key,
                providerListener = this,
                config = config,
                providerType = param.providerType,
                keyNamePath = param.keyNamePath,
                value = param.value,
                unsubscribeQuotaManager = unsubscribeQuotaManager,
                context = dispatcherProvider.compute()
            )
            providerMap[param] = provider
        }
        return provider
    }

    /**
     * Pure lookup; it returns null instead of creating.
     */
    @Synchronized
    internal fun getProvider(param: Param): AdditionalInformationWebSocketProvider? = providerMap[param]

    /**
     * Walks providerMap in insertion order, collecting providers with no subscribers until size
     * minus collected is at most the limit. For example, 503 entries whose first three are idle
     * give three removals, stopping at the third. If too few are idle, every idle one found is
     * removed and the map stays above 500. Removal happens after the loop so the live iterator is
     * not modified.
     */
    @Synchronized
    internal fun trimProviderToLimit() {
        if (providerMap.size <= WEB_SOCKET_PROVIDER_LIMIT) return
        val entryIterator = providerMap.entries.iterator()
        val needToRemove = mutableListOf<Param>()
        while (entryIterator.hasNext()) {
            val entry = entryIterator.next()
            val key = entry.key
            if (entry.value.subscriberCount == 0) {
                needToRemove.add(key)
            }

            if (providerMap.size - needToRemove.size <= WEB_SOCKET_PROVIDER_LIMIT) {
                break
            }
        }
        needToRemove.forEach {
            providerMap.remove(it)?.unsubscribe()
        }
    }

    /**
     * A null result means the message matched neither kind and is dropped.
     */
    override fun onMessage(message: String) {
        when (isSubscription(message)) {
            true -> dealWithSubscription(message)
            false -> dealWithInformation(message)
            null -> {
                // no op
            }
        }
    }

    /**
     * Binary frames are ignored.
     */
    override fun onMessage(byteArray: ByteArray) {
        // no op
    }

    private fun dealWithSubscription(message: String) {
        when (isSubscribe(message)) {
            true -> dealWithSubscribeResponse(message)
            false -> dealWithUnsubscribeResponse(message)
            null -> {
                // no op
            }
        }
    }

    /**
     * A reply missing any echoed field, or with an unknown provider type, is dropped. A missing
     * isSuccess counts as failure. The rebuilt Param must equal the one used at subscribe time to
     * find the provider, so replies for trimmed or reset providers are ignored.
     */
    private fun dealWithSubscribeResponse(message: String) {
        val subscribeResponse = parseToSubscribeResponse(message) ?: return
        val typeName = subscribeResponse.typeName ?: return
        val providerTypeValue = subscribeResponse.providerType ?: return
        val providerType = ProviderType.of(providerTypeValue) ?: return
        val columnNames = subscribeResponse.columnNames ?: return
        val keyNamePath = subscribeResponse.keyNamePath ?: return
        val value = subscribeResponse.value ?: return
        val isSuccess = subscribeResponse.isSuccess ?: false
        val param = Param(
            typeName = typeName,
            providerType = providerType,
            columnNames = columnNames,
            keyNamePath = keyNamePath,
            value = value
        )
        val provider = getProvider(param) ?: return
        if (isSuccess) {
            // A success without a provider id is dropped entirely: neither onSubscribed nor
            // onSubscribeFailed runs and the counter is unchanged.
            val providerId = subscribeResponse.providerId ?: return
            synchronized(this) {
                providerIdToParamMap[providerId] = param
            }
            provider.onSubscribed(
                providerId = providerId
            )
            subscribeCounter.incrementAndGet()
        } else {
            provider.onSubscribeFailed()
        }
    }

    /**
     * Only ids recorded by a successful subscribe are handled. On success the mapping is removed
     * and the counter decremented even if the provider was already trimmed. On failure the mapping
     * stays.
     */
    private fun dealWithUnsubscribeResponse(message: String) {
        val unsubscribeResponse = parseToUnsubscribeResponse(message) ?: return
        val providerId = unsubscribeResponse.providerId ?: return
        val success = unsubscribeResponse.isSuccess ?: false
        val param = synchronized(this) {
            providerIdToParamMap[providerId]
        } ?: return
        val provider = getProvider(param)
        if (success) {
            synchronized(this) {
                providerIdToParamMap.remove(providerId)
            }
            provider?.onUnsubscribed()
            // With two confirmed subscriptions, the first unsubscribe goes 2 → 1 and returns; the
            // second reaches 0 and schedules the disconnect.
            val current = subscribeCounter.decrementAndGet()
            if (current > 0) return
            schedulerDisconnectJob()
        } else {
            provider?.onUnsubscribeFailed()
        }
    }

    /**
     * If onSubscribe does not cancel the job within the delay, the socket is disconnected.
     */
    @Synchronized
    private fun schedulerDisconnectJob() {
        if (disconnectJob?.isActive == true) return
        disconnectJob = computeScope.launch {
            delay(WEB_SOCKET_SUBSCRIBE_DELAY_CANCEL_TIME)
            webSocketDataSource.disconnect()
        }
    }

    /**
     * The parser yields a pair of provider id and raw data. The provider converts the raw data
     * into AdditionalInformation, which is broadcast under the provider's own key.
     */
    private fun dealWithInformation(message: String) {
        val informationRaw = parseToProviderIdWithInformationRaw(message) ?: return
        val providerId = informationRaw.first
        val data = informationRaw.second
        val param = synchronized(this) { providerIdToParamMap[providerId] } ?: return
        val provider = getProvider(param) ?: return
        val informationData: AdditionalInformation = provider.onInformation(data)
        broadcastInformation(
            key = provider.key,
            information = informationData
        )
    }

    /**
     * @param key: The project key in [InformationKey].
     * @param information: The data in [AdditionalInformation] format.
     */
    internal fun broadcastInformation(key: InformationKey, information: AdditionalInformation) {
        // Launched instead of sent inline, so the socket callback does not wait for the actor to
        // take the message.
        computeScope.launch {
            broadcastActor.send(Action.Broadcast(key = key, information = information))
        }
    }

    /**
     * The actor's SupervisorJob is a child of the scope's Job, so cancelling computeScope also
     * stops the actor.
     */
    private fun broadcastInformation(scope: CoroutineScope) =
        scope.actor<Action>(context = SupervisorJob(parent = scope.coroutineContext[Job])) {
            for (action in channel) {
                broadcastActorHandler.dealAction(action)
            }
        }

    /**
     * Every provider receives the exception, and the counter is zeroed.
     */
    @Synchronized
    override fun onFailed(exception: WebSocketException) {
        subscribeCounter.set(0)
        providerMap.forEach { (_, provider) ->
            provider.onFailed(exception)
        }
        if (exception is WebSocketRetryFailedException) {
            // no op
        }
    }

    /**
     * Handled like a failure, except the providers get a null exception.
     */
    @Synchronized
    override fun onClosed() {
        subscribeCounter.set(0)
        providerMap.forEach { (_, provider) ->
            provider.onFailed(null)
        }
    }

    /**
     * Each provider is asked to restore its state; subscribeCounter is left as is.
     */
    @Synchronized
    override fun onReOpen() {
        providerMap.forEach { (_, provider) ->
            provider.onRecoverState()
        }
    }

    /**
     * Cancelling the pending disconnect first keeps a socket alive that was within its grace
     * period. The Gson instance serializes nulls, so absent fields are sent as JSON null.
     */
    override fun onSubscribe(
        typeName: String,
        providerType: ProviderType,
        keyNamePath: List<String>,
        columnNames: List<String>,
        value: String
    ) {
        cancelDisconnectJob()
        val request = AdditionalInformationSubscribeRequest(
            typeName = typeName,
            providerType = providerType.value,
            columnNames = columnNames,
            keyNamePath = keyNamePath,
            value = value
        )
        val requestString = gson.toJson(request)
        webSocketDataSource.send(requestString)
    }

    @Synchronized
    private fun cancelDisconnectJob() {
        disconnectJob?.cancel()
        disconnectJob = null
    }

    /**
     * The unsubscribe request carries only the server provider id.
     */
    override fun onUnsubscribe(providerId: Long) {
        val request = AdditionalInformationUnsubscribeRequest(
            providerId = providerId
        )
        webSocketDataSource.send(gson.toJson(request))
    }

    /**
     * Test accessors expose the counter, the receiver registry and the quota manager's schedule
     * job.
     */
    @VisibleForTesting
    internal fun getSubscriberCount() = subscribeCounter.get()

    @VisibleForTesting
    internal fun getReceiverMap() = broadcastActorHandler.receiverMap

    @VisibleForTesting
    internal fun stopUnsubscribeQuotaManagerScheduleJob() {
        unsubscribeQuotaManager.stopScheduleJob()
    }

    /**
     * Holds the per-class receiver registry that the actor reads and updates.
     */
    class BroadcastActorHandler(
        context: CoroutineContext = EmptyCoroutineContext
    ) {

        /**
         * The key is [KClass], different [KClass] has different [AdditionalInformationSocketReceiver].
         */
        val receiverMap: MutableMap<KClass<*>, MutableSet<AdditionalInformationSocketReceiver>> =
            mutableMapOf()

        /**
         * A separate scope on Dispatchers.Default, optionally parented to a Job in context. Its
         * SupervisorJob keeps one failing receiver launch from cancelling the others.
         */
        private val computeScope = CoroutineScope(Dispatchers.Default + context + SupervisorJob(parent = context[Job]))

        /**
         * Called from the actor loop one action at a time, and receiverMap is only changed here.
         */
        fun dealAction(action: Action) {
            when (action) {
                is Action.Broadcast -> {
                    // Lookup uses the exact runtime class of the information. A receiver
                    // registered for a supertype is not matched.
                    val list = receiverMap[action.information::class] ?: return
                    // Each receiver gets its own coroutine, so a slow receiver does not hold up
                    // the actor or the other receivers.
                    list.forEach { receiver ->
                        computeScope.launch {
                            receiver.onInformation(action.key, action.information)
                        }
                    }
                }
                is Action.RegisterReceiver -> {
                    // A set, so registering the same receiver twice for one class keeps one entry.
                    val list = receiverMap.getOrPut(action.source) { mutableSetOf() }
                    list.add(action.receiver)
                }
                Action.Clear -> {
                    receiverMap.clear()
                }
            }
        }

    }

    /**
     * Messages the broadcast actor accepts.
     */
    sealed class Action {

        class RegisterReceiver(
            val source: KClass<*>,
            val receiver: AdditionalInformationSocketReceiver
        ) : Action()

        class Broadcast(
            val key: InformationKey,
            val information: AdditionalInformation
        ) : Action()

        object Clear : Action()

    }

    /**
     * Equality key for providerMap and the target of providerIdToParamMap. Subscribe replies
     * rebuild it from echoed fields, so all five must round-trip exactly.
     */
    data class Param(
        val typeName: String,
        val providerType: ProviderType,
        val columnNames: List<String> = emptyList(),
        val keyNamePath: List<String> = emptyList(),
        val value: String = ""
    )
}
