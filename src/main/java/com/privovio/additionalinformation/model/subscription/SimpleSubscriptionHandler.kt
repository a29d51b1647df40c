/*
 * Connects real-time subscription configurations to a websocket and a history request. Each
 * configuration gets shared streams for status, live rows and history, and these are cached in
 * maps keyed by the configuration. When the first observer subscribes to the stream from
 * getHandlerEvent, the three sources are merged and fed into channelEventProcessor. The status
 * stream asks the provider to subscribe, records the provider id from the success reply and can
 * then start a history fetch, and the other filters read that id back through getProviderId. After
 * the last observer cancels, the handler entry is removed on a delay, and a new subscription
 * before that delay ends cancels the removal.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.SimpleDataManager
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.json.parseRealTime
import com.privovio.additionalinformation.model.json.parseStatus
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.processors.FlowableProcessor
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Adds real-time channel handling on top of CacheHandler, which owns the shared maps, processors
 * and scopes used here.
 */
abstract class SimpleSubscriptionHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    private val jsonParser: JsonParser,
    operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CacheHandler(
    webSocketProvider,
    webImpl,
    kClassToConfigurationMap,
    eventDataManagerMap,
    strategyDao,
    additionDao,
    operatorDispatcher,
    ioDispatcher
) {

    /**
     * Holds one status stream per configuration. The entry is removed when that stream's last
     * observer cancels, so the next request builds a new one.
     */
    private val statusChannelEventMap by lazy {
        ConcurrentHashMap<SubscriptionConfiguration.RealTime, Flowable<ChannelEvent>>()
    }

    /**
     * Holds one live-row stream per configuration. It is cleared by the status stream's cancel
     * action, not by its own.
     */
    private val realTimeChannelEventMap by lazy {
        ConcurrentHashMap<SubscriptionConfiguration.RealTime, Flowable<ChannelEvent>>()
    }

    /**
     * History events shared by every real-time configuration.
     */
    private val historyEvent: Flowable<ChannelEvent> by lazy {
        historyChannelEvent
            .observeOn(Schedulers.computation())
            .map { event ->
                listOfNotNull(event.takeIf {
                    // Keeps only events whose kClass maps to a RealTime configuration. The kClass
                    // is read from History.RealTime or Error events, any other event type gives a
                    // null key, and that event is dropped.
                    kClassToConfigurationMap[(it as? ChannelEvent.Message.History.RealTime)?.kClass ?: (it as? ChannelEvent.Error)?.kClass] is SubscriptionConfiguration.RealTime
                })
            }
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .share()
    }

    /**
     * Decides whether an event belongs to a configuration and provider id. All four filters in
     * this class use it.
     */
    private val redirectionHandler by lazy { ChannelEventRedirectionHandler() }

    private fun createEventDataManager(configuration: SubscriptionConfiguration) {
        // getOrPut keeps any existing manager for the kClass, so earlier cached rows survive a
        // resubscription.
        eventDataManagerMap.getOrPut(configuration.kClass) {
            SimpleDataManager(configuration.targetFinder, configuration.parser)
        }
    }

    private fun fetchHistory(configuration: SubscriptionConfiguration) {
        // Only Recover.ALL on a RealTime configuration starts a fetch here; every other recover
        // type does nothing in this handler.
        when (configuration.recoverType) {
            Information.Recover.NON -> Unit
            Information.Recover.ALL -> {
                if (configuration is SubscriptionConfiguration.RealTime) {
                    // The launch does not wait for the result. The result arrives later through
                    // historyEventProcessor and reaches observers via historyEvent.
                    getIoScope().launch {
                        requestHistory(configuration)
                    }
                }
            }
            Information.Recover.TARGET,
            Information.Recover.SIGNAL,
            Information.Recover.MULTIPLE,
            Information.Recover.HISTORY -> Unit
        }
    }

    private fun getHistoryChannelEvent(
        configuration: SubscriptionConfiguration.RealTime
    ): Flowable<ChannelEvent> {
        // Built once per configuration. The provider id is read at filter time, so events are
        // matched against whatever id is current when they arrive.
        return historyEventMap.getOrPut(configuration) {
            val channelEvent = historyEvent
                .filter { event ->
                    redirectionHandler.belongsTo(
                        event,
                        RedirectParam.RealTime(
                            configuration = configuration,
                            providerId = getProviderId(configuration)
                        )
                    )
                }
            channelDebugLog(channelEvent, "HistoryDebug") { it.toString() }
                .share()
        }
    }

    /**
     * Provider id of the channel, known only once it is subscribed.
     */
    private fun getProviderId(configuration: SubscriptionConfiguration.RealTime): Long? {
        val key = SubscriptionKey(configuration.subscribeChannel, "")
        // Any state other than Subscribed yields null, so the filters run with no provider id
        // until a subscribe success has been recorded.
        return when (val state = subscribeChannelMap[key]?.subscribeState) {
            is SubscribeState.Unsubscribe,
            is SubscribeState.DoingSubscribe,
            null -> null
            is SubscribeState.Subscribed -> state.providerId
        }
    }

    private fun getRealTimeChannelEvent(
        kClass: KClass<*>,
        configuration: SubscriptionConfiguration.RealTime
    ): Flowable<ChannelEvent> {
        // Parses every websocket message with this kClass, then keeps only the events that belong
        // to this configuration.
        return realTimeChannelEventMap.getOrPut(configuration) {
            val channelEvent = webSocketEvent
                .observeOn(Schedulers.computation())
                .filter { it is WebSocketEvent.Message }
                .cast(WebSocketEvent.Message::class.java)
                .map { message -> jsonParser.parseRealTime(message, kClass) }
                .filter { event ->
                    redirectionHandler.belongsTo(
                        event,
                        RedirectParam.RealTime(
                            configuration = configuration,
                            providerId = getProviderId(configuration)
                        )
                    )
                }
            // Only RawData passes. The data manager's isLatestData answer is emitted as its second
            // value only when its first value is true; a row with no data manager for kClass is
            // dropped.
            channelDebugLog(channelEvent, "realTime") { it.toString() }
                .filter { it is ChannelEvent.Message.RealTime.RawData }
                .cast(ChannelEvent.Message.RealTime.RawData::class.java)
                .map { rawData -> listOfNotNull<ChannelEvent>(eventDataManagerMap[kClass]?.isLatestData(rawData)?.takeIf { it.first }?.second) }
                .filter { it.isNotEmpty() }
                .map { it.first() }
                .share()
        }
    }

    private fun getStatusChannelEvent(
        configuration: SubscriptionConfiguration.RealTime,
        distinct: Boolean
    ): Flowable<ChannelEvent> {
        val subscribeChannel = configuration.subscribeChannel
        // Only the first call creates the stream, so the distinct argument has no effect on a
        // configuration that is already cached.
        return statusChannelEventMap.getOrPut(configuration) {
            val channelEvent = webSocketEvent
                // A socket opened after this stream began: subscribe now.
                .doOnNext { if (it is WebSocketEvent.Open) onSubscribe(configuration) }
                .filter { it is WebSocketEvent.Message }
                .cast(WebSocketEvent.Message::class.java)
                .map { message -> jsonParser.parseStatus(message, subscribeChannel) }
                .filter { event ->
                    redirectionHandler.belongsTo(
                        event,
                        RedirectParam.RealTime(
                            configuration = configuration,
                            providerId = getProviderId(configuration)
                        )
                    )
                }
            // Besides the subscribe on open, the stream subscribes when it is first observed, so
            // both an already-open socket and a later one get a subscribe request.
            channelDebugLog(channelEvent, "status") { it.toString() }
                .doOnSubscribe {
                    onSubscribe(configuration)
                }
                .doOnCancel {
                    // Removing both entries makes the next getHandlerEvent subscription rebuild
                    // the status and live-row streams.
                    statusChannelEventMap.remove(configuration)
                    realTimeChannelEventMap.remove(configuration)
                }
                .doOnNext {
                    // The subscribe answer gives the provider id the rows of this channel carry.
                    if (it is ChannelEvent.Subscription.Subscribe.Success) {
                        subscribeChannelMap[SubscriptionKey.forTypeAll(subscribeChannel)] =
                            SubscribeChannel(subscribeChannel, SubscribeState.Subscribed(it.value, it.providerId))
                    }
                    // Runs for every status event that passed the filter, not only for a success
                    // reply.
                    fetchHistory(configuration)
                }
                .filter { it is ChannelEvent.Error }
                .share()
        }
    }

    /**
     * Records the subscribe state per channel so that repeated calls do not send duplicate
     * subscribe requests.
     */
    private fun onSubscribe(configuration: SubscriptionConfiguration.RealTime) {
        logOnSubscribe(configuration.dataType)
        val key = SubscriptionKey.forTypeAll(configuration.subscribeChannel)
        // If connected and there is no entry, or the entry is Unsubscribe, a subscribe is
        // attempted. A true return is recorded as DoingSubscribe and a false return as
        // Unsubscribe. DoingSubscribe and Subscribed entries are left as they are.
        if (webSocketProvider.state.isConnected()) {
            val subscribeChannel = subscribeChannelMap[key]
            if (subscribeChannel == null) {
                val state = if (webSocketProvider.subscribe(configuration.subscribeChannel)) {
                    SubscribeState.DoingSubscribe("")
                } else {
                    SubscribeState.Unsubscribe("")
                }
                subscribeChannelMap[key] = SubscribeChannel(configuration.subscribeChannel, state)
            } else if (subscribeChannel.subscribeState is SubscribeState.Unsubscribe) {
                val state = if (webSocketProvider.subscribe(configuration.subscribeChannel)) {
                    SubscribeState.DoingSubscribe("")
                } else {
                    SubscribeState.Unsubscribe("")
                }
                subscribeChannelMap[key] = subscribeChannel.copy(subscribeState = state)
            }
        } else {
            // While disconnected, the channel is marked Unsubscribe so that the Open event's call
            // retries the subscribe.
            subscribeChannelMap[key] = SubscribeChannel(
                configuration.subscribeChannel,
                SubscribeState.Unsubscribe("")
            )
        }
    }

    /**
     * Fetches the whole history of [configuration], caches it unless the cache strategy is
     * [CacheStrategy.Non], and emits it as a history event. Failures are emitted as errors.
     */
    suspend fun requestHistory(configuration: SubscriptionConfiguration.RealTime) {
        withContext(ioDispatcher) {
            // Requests the whole dataset for the channel's columns and data type, passing no extra
            // parameters in the final list.
            val result = webImpl.getAll(
                webImpl.setting.domainUrl,
                webImpl.servicePath.all,
                configuration.subscribeChannel.columnNames,
                configuration.dataType,
                emptyList()
            )
            // On failure only an Error event is emitted. Nothing is cached, and observers see the
            // error through the history stream.
            val error = result.exceptionOrNull()
            if (error != null) {
                historyEventProcessor.onNext(ChannelEvent.Error(configuration.kClass, error))
                return@withContext
            }
            val history = result.getOrThrow()
            // NonCancellable keeps the strategy row and the cache rows written together even if
            // the calling job is cancelled partway.
            withContext(ioDispatcher + NonCancellable) {
                // This return leaves only the inner block, so with CacheStrategy.Non the history
                // is still emitted below but not cached.
                if (configuration.cacheStrategy == CacheStrategy.Non) {
                    return@withContext
                }
                // The expiry is computed on the operator dispatcher from CalendarUtil.taiwanTime
                // and the configuration's cache strategy. The strategy is saved with it, and its
                // millisecond value is stored with every cache row.
                val expiredTime = withContext(operatorDispatcher) {
                    cacheTimeCalculator.getExpiredTime(
                        CalendarUtil.taiwanTime,
                        configuration.cacheStrategy
                    )
                }
                // The channel class's simple name is the cache key; an unnamed class turns into
                // the string "null" through toString.
                val channelName = configuration.subscribeChannel::class.simpleName.toString()
                saveToLocalStrategy(
                    expiredTime,
                    channelName,
                    configuration.kClass,
                    configuration.version
                )
                saveToAdditionCache(
                    history,
                    channelName,
                    configuration.kClass,
                    expiredTime.timeInMillis,
                    configuration.version
                )
            }
            // Emitted after caching has finished, so observers that react by reading the cache
            // find the new rows.
            historyEventProcessor.onNext(
                ChannelEvent.Message.History.RealTime(configuration.kClass, history)
            )
        }
    }

    /**
     * Shared channel events belonging to [configuration].
     */
    fun getHandlerEvent(
        kClass: KClass<*>,
        configuration: SubscriptionConfiguration.RealTime,
        distinct: Boolean = false
    ): Flowable<ChannelEvent> {
        // Cached per configuration. Because of share, doOnSubscribe runs when the first observer
        // connects and doOnCancel runs when the last one leaves.
        return handlerEventMap.getOrPut(configuration) {
            channelEvent
                .filter { event ->
                    redirectionHandler.belongsTo(
                        event,
                        RedirectParam.RealTime(
                            configuration = configuration,
                            providerId = getProviderId(configuration)
                        )
                    )
                }
                .doOnSubscribe {
                    // Cancels a removal still pending from an earlier cancel, so a quick
                    // resubscribe keeps the cached stream.
                    removeAndCancelDelayJob(kClass)
                    // The block creates the data manager, merges status, live and history events
                    // into channelEventProcessor, and registers the subscription under kClass so
                    // the delayed cancel can dispose it.
                    doAfterHasSubscribers(*arrayOf<FlowableProcessor<*>>(channelEventProcessor)) {
                        createEventDataManager(configuration)
                        Flowable.merge(
                            getStatusChannelEvent(configuration, distinct),
                            getRealTimeChannelEvent(kClass, configuration),
                            getHistoryChannelEvent(configuration)
                        ).subscribe { event -> channelEventProcessor.onNext(event) }.addDisposable(kClass)
                    }
                }
                .doOnCancel(
                    DelayCancelAction(
                        this,
                        configuration = configuration,
                        kClass = kClass,
                        distinct = distinct
                    )
                )
                .share()
        }
    }

    /**
     * Channel events of real-time configurations; other classes yield an empty flowable.
     */
    override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {

        // An empty class array returns an empty flowable; params is not read here.
        if (klass.isEmpty()) {
            return Flowable.empty()
        }

        val channelEvents = ArrayList<Flowable<ChannelEvent>>(klass.size)

        // One stream is built per class, in input order. A class without a RealTime configuration
        // contributes an empty flowable.
        klass.forEach { kClass ->
            val configuration = kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.RealTime
            channelEvents.add(

                when {
                    configuration == null -> {
                        Flowable.empty()
                    }
                    // LiquidationSignal always gets the distinct handler stream and never a cached
                    // prefix.
                    configuration.kClass == LiquidationSignal::class -> getHandlerEvent(kClass, configuration, true)

                    else -> {
                        eventDataManagerMap[kClass]?.run {

                            // Only the base of Cache.Single entries is collected. Example: two
                            // Single caches and one other cache give a two-item list, and that
                            // list is emitted first as Output when the channel is Subscribed.
                            getAllCache().mapNotNull { cache -> (cache as? Cache.Single)?.base }.ifEmpty {
                                return@run getHandlerEvent(kClass, configuration)

                            }.run {
                                // Cached data is emitted first only while the channel is subscribed.
                                val key = SubscriptionKey(configuration.subscribeChannel, "")
                                // This lookup uses SubscriptionKey(channel, ""), the same key that
                                // getProviderId reads.
                                val subscribeChannel = subscribeChannelMap[key]
                                when {
                                    subscribeChannel?.subscribeState !is SubscribeState.Subscribed -> getHandlerEvent(
                                        kClass, configuration
                                    )
                                    else -> {
                                        getHandlerEvent(
                                            kClass, configuration
                                        ).startWith(ChannelEvent.Message.Output(kClass, this))
                                    }
                                }
                            }

                        } ?: getHandlerEvent(kClass, configuration)

                    }
                }
            )
        }

        // When the list size equals SINGLE_SIZE the first stream is returned as it is; otherwise
        // all the streams are merged.
        return if (channelEvents.size == SINGLE_SIZE) {
            channelEvents.first()
        } else {
            Flowable.merge(channelEvents)
        }

    }

    /**
     * Clears the data manager's data for every class except LiquidationSignal; a class with no
     * manager is left alone.
     */
    override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        val dataManager = if (configuration.kClass != LiquidationSignal::class) {
            eventDataManagerMap[configuration.kClass]
        } else {
            null
        }
        dataManager?.onDataClear()
    }

    /**
     * Removes the handler event after a delay once its observer has cancelled.
     */
    private class DelayCancelAction(
        private val handler: SimpleSubscriptionHandler,
        private val configuration: SubscriptionConfiguration.RealTime,
        private val kClass: KClass<*>,
        distinct: Boolean
    ) : Action {

        /**
         * Runs when the handler stream's last observer cancels. The distinct value passed in is
         * not used.
         */
        override fun run() {
            // After delayOnCancel's delay, the merged subscription is disposed and the handler
            // entry dropped, so the next getHandlerEvent call rebuilds everything.
            handler.delayOnCancel(kClass) {
                handler.removeDisposable(kClass)
                handler.handlerEventMap.remove(configuration)
            }
        }

    }

    companion object
}
