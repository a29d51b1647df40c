/*
 * Turns subscriptions for realtime classes into filtered event streams over a shared websocket,
 * with recorded subscription state and optional fetched history. getChannel resolves each class's
 * realtime configuration, prepends cached rows for values already subscribed, and asks
 * channelEventFor for a stream that is shared per configuration. The first subscriber of that
 * stream merges the status, realtime and history streams into channelEventProcessor and calls
 * onSubscribe, which sends or records subscriptions in subscribeChannelMap. A subscribe success
 * stores the provider id that isEventBelongsTo needs and may trigger fetchTargetHistory, which
 * caches rows and emits them through historyEventProcessor.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.SimpleDataManager
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Handles only configurations of type SubscriptionConfiguration.RealTime; getChannel returns an
 * empty stream for any class whose configuration is of another type.
 */
abstract class TargetSubscriptionHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    val jsonParser: JsonParser,
    operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CacheHandler(
    webSocketProvider,
    webImpl,
    kClassToConfigurationMap,
    eventDataManagerMap,
    strategyDao,
    additionDao,
    operatorDispatcher,
    ioDispatcher,
) {

    /**
     * One shared status stream per configuration, built on the first call of getStatusChannelEvent
     * and reused after that.
     */
    private val statusChannelEventMap: ConcurrentHashMap<SubscriptionConfiguration.RealTime, Flowable<ChannelEvent>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * One shared stream of parsed realtime rows per configuration, built by
     * getRealTimeChannelEvent.
     */
    private val realTimeChannelEventMap:ConcurrentHashMap<SubscriptionConfiguration.RealTime, Flowable<ChannelEvent>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * Every param ever passed to onSubscribe for a configuration, merged without duplicate
     * websocket values; it is used for resubscribing when the socket opens and for matching status
     * events.
     */
    private val subscribeParamsMap: ConcurrentHashMap<SubscriptionConfiguration.RealTime, Array<IHistoryParam>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * Pairs each history event with the configuration of its kClass, taken from History.RealTime
     * or Error events. Other event types, and classes without a RealTime configuration, get no
     * match and are dropped, so each per-configuration history stream starts from realtime history
     * and errors only.
     */
    private val historyEvent: Flowable<ChannelEvent> by lazy {
        historyChannelEvent.observeOn(Schedulers.computation())
            .map { event -> event to kClassToConfigurationMap[(event as? ChannelEvent.Message.History.RealTime)?.kClass ?: (event as? ChannelEvent.Error)?.kClass] }
            .filter { it.second is SubscriptionConfiguration.RealTime }
            .map<ChannelEvent> { it.first }
            .share()
    }

    /**
     * Optional listener told which values each class subscribes and the latest subscription status.
     */
    var websocketLogger: WebSocketLogger? = null

    /**
     * Callbacks run on the thread of the status stream that triggers them.
     */
    interface WebSocketLogger {
        fun onCollectSubscriberData(klass: KClass<*>, subscribed: Boolean, value: List<String>)
        fun onLatestSubscriptionStatus(klass: KClass<*>, subscriptionStatus: ChannelEvent)
    }

    private val redirectionHandler: ChannelEventRedirectionHandler by lazy {
        ChannelEventRedirectionHandler()
    }

    /**
     * Only the first call for a class creates a SimpleDataManager; later calls leave the existing
     * manager, and its cache, untouched.
     */
    private fun checkOrCreateEventDataManager(
        kClass: KClass<*>,
        configuration: SubscriptionConfiguration,
    ) {
        eventDataManagerMap.getOrPut(kClass) {
            SimpleDataManager(configuration.targetFinder, configuration.parser)
        }
    }

    private fun fetchHistory(
        configuration: SubscriptionConfiguration,
        param: String,
    ) {
        //僅 TARGET 模式需要補歷史資料
        when (configuration.recoverType) {
            Information.Recover.NON -> Unit
            Information.Recover.ALL -> Unit
            // History is fetched only when the configuration is also RealTime. The fetch runs on
            // the IO scope and is not awaited, so the status stream keeps running while it is in
            // flight.
            Information.Recover.TARGET -> {
                if (configuration is SubscriptionConfiguration.RealTime) {
                    getIoScope().launch {
                        fetchTargetHistory(configuration, param)
                    }
                }
            }
            Information.Recover.SIGNAL -> Unit
            Information.Recover.MULTIPLE -> Unit
            Information.Recover.HISTORY -> Unit
        }
    }

    /**
     * Runs the request on ioDispatcher. A failed result becomes a ChannelEvent.Error on
     * historyEventProcessor and nothing is cached. On success the rows are cached first and then
     * emitted as History.RealTime for the configuration's class.
     */
    suspend fun fetchTargetHistory(
        configuration: SubscriptionConfiguration.RealTime,
        param: String,
    ) {
        withContext(ioDispatcher) {
            val result = webImpl.getTarget(
                webImpl.setting.domainUrl,
                webImpl.servicePath.target,
                configuration.dataType,
                configuration.subscribeChannel.columnNames,
                configuration.subscribeChannel.keyNamePath,
                param,
                emptyList(),
            )
            result.exceptionOrNull()?.let {
                historyEventProcessor.onNext(ChannelEvent.Error(configuration.kClass, it))
                return@withContext
            }
            result.getOrThrow().let {
                // NonCancellable lets the cache write finish even if the calling coroutine is
                // cancelled, so the expiry record and the rows are not left half saved.
                withContext(ioDispatcher + NonCancellable) {
                    //存入快取內
                    saveHistoryCache(it, configuration, param)
                }
                historyEventProcessor.onNext(
                    ChannelEvent.Message.History.RealTime(
                        configuration.kClass,
                        it,
                    )
                )
            }
        }
    }

    /**
     * Writes two records under one key: the expiry into the strategy store, then the rows with the
     * same expiry in millis. Both carry the configuration's version.
     */
    private suspend fun saveHistoryCache(
        historyData: List<List<String>>,
        configuration: SubscriptionConfiguration.RealTime,
        subscribeParam: String,
    ) {
        // With CacheStrategy.Non nothing is stored, not even the expiry.
        if (configuration.cacheStrategy == CacheStrategy.Non) {
            return
        }
        // The expiry is computed from the current Taiwan time according to the configuration's
        // cacheStrategy.
        val expiredTime = withContext(operatorDispatcher) {
            cacheTimeCalculator.getExpiredTime(
                CalendarUtil.taiwanTime,
                configuration.cacheStrategy,
            )
        }
        // The key is the channel class's simple name followed by the raw param, with no separator;
        // a channel class named Foo and param ABC give FooABC.
        val saveCacheKey = configuration.subscribeChannel::class.simpleName + subscribeParam
        //設置過期時間
        saveToLocalStrategy(
            expiredTime,
            saveCacheKey,
            configuration.kClass,
            configuration.version,
        )
        //存入資料
        saveToAdditionCache(
            historyData,
            saveCacheKey,
            configuration.kClass,
            expiredTime.timeInMillis,
            configuration.version,
        )
    }

    /**
     * The stream held in handlerEventMap is shared by every caller for the configuration. The
     * mapping below then narrows it to this caller's params, so two callers with different targets
     * on the same configuration each see only their own rows.
     */
    private fun channelEventFor(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<IHistoryParam>,
        hasAllNeedCacheData: Boolean,
    ): Flowable<ChannelEvent> {
        // Set only inside the getOrPut lambda, so it is true just for the call that created the
        // shared stream.
        var isNewRegister = false
        // The shared stream is cached per configuration until the delayed cancel removes it; later
        // calls reuse it and do not set up the merge again.
        val result = handlerEventMap.getOrPut(configuration) {
            isNewRegister = true
            channelEvent.filter {
                isEventBelongsTo(configuration, it)
            }.doOnSubscribe {
                //取消延遲解除訂閱
                removeAndCancelDelayJob(configuration.kClass)
                // Runs once per subscription of the shared stream. The merged streams are disposed
                // by key configuration.kClass, so removeDisposable in the cancel path stops
                // exactly this merge.
                doAfterHasSubscribers(
                    *arrayOf(channelEventProcessor)
                ) {
                    // The channel's status, rows and history go into channelEventProcessor under
                    // the class's disposable, which the delayed cancel below removes.
                    checkOrCreateEventDataManager(configuration.kClass, configuration)
                    Flowable.merge(
                        getStatusChannelEvent(configuration, params),
                        getRealTimeChannelEvent(configuration),
                        getHistoryChannelEvent(configuration),
                    ).subscribe { event -> channelEventProcessor.onNext(event) }.addDisposable(configuration.kClass)
                    onSubscribe(configuration, params)
                }
            }.doOnCancel {
                // Cleanup is deferred; a new subscription within the delay calls
                // removeAndCancelDelayJob first, so the merge and the map entry survive a quick
                // unsubscribe and resubscribe.
                delayOnCancel(kClass = configuration.kClass) {
                    //移除 Disposable 與已註冊的事件
                    removeDisposable(configuration.kClass)
                    handlerEventMap.remove(configuration)
                }
            }.share()
        }
        //如果不是第一次註冊訂閱&還有其餘參數為沒有檢查cacheDatas
        if (!isNewRegister && !hasAllNeedCacheData) {
            // The creating call already subscribes its params inside doOnSubscribe. A reused
            // stream must send the new caller's params itself, unless getChannel found cached,
            // subscribed rows for every one of them.
            doAfterHasSubscribers(
                *arrayOf(
                    channelEventProcessor,
                    historyEventProcessor,
                    webSocketProvider.processor,
                )
            ) {
                onSubscribe(configuration, params)
            }
        }
        // Rows are matched by target, while subscription events are matched by websocket value;
        // each set is built from the same params.
        val validParams = params.map { it.target }.distinct()
        val validValues = params.map {
            it.getParam(Api.WebSocket)
        }.toSet()
        // Each event is paired with a keep flag, and the filter after the when drops the pairs
        // flagged false.
        return result.map { event ->
            when (event) {
                is ChannelEvent.Message.Output -> {
                    var hasFilter = false
                    val newMessages = mutableListOf<ChannelEvent.Message.Base>()
                    // With targets A and B, an Output holding rows for A and C passes as a copy
                    // holding only A; rows for C alone would drop the event; rows for A and B pass
                    // unchanged.
                    event.collection.forEach { msg ->
                        val value = configuration.targetFinder.getTarget(msg)
                        if (validParams.contains(value)) {
                            newMessages.add(msg)
                        } else {
                            hasFilter = true
                        }
                    }
                    when {
                        !hasFilter -> {
                            true to event
                        }
                        newMessages.isNotEmpty() -> {
                            true to event.copy(collection = newMessages)
                        }
                        else -> {
                            false to event
                        }
                    }
                }
                is ChannelEvent.Subscription -> {
                    // Subscription events pass only when they match this caller's own websocket
                    // values, not every value recorded for the configuration.
                    val param = RedirectParam.RealTime(
                        configuration,
                        validValues,
                    )
                    if (redirectionHandler.belongsTo(
                            event,
                            param,
                        )
                    ) {
                        true to event
                    } else {
                        false to event
                    }
                }
                else -> {
                    // Any other event type, such as an Error, reaches every caller unfiltered.
                    true to event
                }
            }
        }.filter {
            it.first
        }.map { it.second }
    }

    /**
     * params is indexed in step with klass, so it must have at least as many entries as klass.
     */
    override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>,
    ): Flowable<ChannelEvent> {
        if (klass.isEmpty()) {
            return Flowable.empty()
        }
        val channels = klass.mapIndexed { index, kClass ->
            val configuration =
                kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.RealTime
            if (configuration == null) {
                Flowable.empty()
            } else {
                val targetParams = params[index]
                // LiquidationSignal always gets an empty stream here, even when it has a RealTime
                // configuration.
                if (kClass == LiquidationSignal::class) {
                    Flowable.empty()
                } else {
                    // Without a data manager there can be no cached rows yet, so the stream is
                    // built with no replay and the params are still subscribed.
                    val baseDataManager = eventDataManagerMap[kClass]
                    if (baseDataManager == null) {
                        channelEventFor(
                            configuration = configuration,
                            params = targetParams,
                            hasAllNeedCacheData = false,
                        )
                    } else {
                        // A cached row is replayed only when the cache is Cache.Single and its
                        // value is already in the Subscribed state; any other case contributes
                        // nothing for that param.
                        val cacheData = targetParams.mapNotNull { param ->
                            val cache = baseDataManager.getLatestCache(param.target)
                            val subscribeState: SubscribeState?
                            when (cache) {
                                is Cache.Single -> {
                                    val key = SubscriptionKey(
                                        configuration.subscribeChannel,
                                        param.getParam(Api.WebSocket),
                                    )
                                    subscribeState = subscribeChannelMap[key]?.subscribeState
                                    if (subscribeState is SubscribeState.Subscribed) {
                                        ChannelEvent.Message.Output(
                                            configuration.kClass,
                                            listOf(cache.base),
                                        )
                                    } else {
                                        null
                                    }
                                }
                                else -> {
                                    null
                                }
                            }
                        }.toTypedArray()
                        // All params cached and subscribed lets a reused stream skip onSubscribe.
                        // With an empty params array, 0 equals 0, so it is skipped as well.
                        val result = channelEventFor(
                            configuration = configuration,
                            params = targetParams,
                            hasAllNeedCacheData = cacheData.size == targetParams.size,
                        )
                        if (cacheData.isEmpty()) {
                            result
                        } else {
                            // Cached rows are emitted before any live event, each as its own
                            // single-row Output.
                            result.startWithArray(*cacheData)
                        }
                    }
                }
            }
        }
        // When the count equals SINGLE_SIZE the lone stream is returned as it is, without a merge.
        return if (channels.size == SINGLE_SIZE) {
            channels.first()
        } else {
            Flowable.merge(channels)
        }
    }

    /**
     * Only clears the data manager's cache; subscriptions and cached streams remain.
     */
    override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        if (configuration.kClass == LiquidationSignal::class) {
            return
        }
        val dataManager = eventDataManagerMap[configuration.kClass]
        dataManager?.onDataClear()
    }

    /**
     * Cached per configuration in historyEventMap and shared, so all subscribers of one
     * configuration observe a single filtered history stream.
     */
    private fun getHistoryChannelEvent(
        configuration: SubscriptionConfiguration.RealTime,
    ): Flowable<ChannelEvent> {
        return historyEventMap.getOrPut(configuration) {
            channelDebugLog(historyEvent.filter { event ->
                isEventBelongsTo(configuration, event)
            }, "HistoryDebug") {
                "History -> ${it::class.simpleName}"
            }.share()
        }
    }

    /**
     * Websocket messages are converted to channel events, kept only when they belong to the
     * configuration, and only RawData is turned into Output.
     */
    private fun getRealTimeChannelEvent(
        configuration: SubscriptionConfiguration.RealTime,
    ): Flowable<ChannelEvent> {
        return realTimeChannelEventMap.getOrPut(configuration) {
            channelDebugLog(webSocketEvent
                .observeOn(Schedulers.computation())
                .filter {
                    it is WebSocketEvent.Message
                }
                .cast(WebSocketEvent.Message::class.java)
                .map { message ->
                    message.toChannelEvent(jsonParser)
                }
                .filter { event ->
                    isEventBelongsTo(configuration, event)
                }, "realTime"){
                    "RealTime -> ${it::class.simpleName}"
                }
                .filter { it is ChannelEvent.Message.RealTime.RawData }
                .cast(ChannelEvent.Message.RealTime.RawData::class.java)
                .map {
                    // Every raw row is parsed with the configuration's parser, so the Output holds
                    // one message per incoming row.
                    ChannelEvent.Message.Output(
                        configuration.kClass,
                        it.dataCollection.map { row -> configuration.parser.parse(row) },
                    )
                }
                .filter {
                    // A RawData frame with no rows yields no event.
                    it.collection.isNotEmpty()
                }
                .map<ChannelEvent> { it }
                .share()
        }
    }

    private fun getStatusChannelEvent(
        configuration: SubscriptionConfiguration.RealTime,
        params:Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // Built once per configuration. Matching and resubscribing use every param recorded for
        // the configuration so far, not only those of the first call.
        return statusChannelEventMap.getOrPut(configuration) {
            // The status stream runs on the computation scheduler. Open events trigger a
            // resubscribe before being filtered out, since only Message events go on to
            // conversion.
            channelDebugLog(webSocketEvent
                .observeOn(Schedulers.computation())
                // A socket opened after this stream began: subscribe now.
                .doOnNext { if (it is WebSocketEvent.Open) onSubscribe(configuration, subscribeParamsMap[configuration] ?: params) }
                .filter { it is WebSocketEvent.Message }
                .cast(WebSocketEvent.Message::class.java)
                .map { message ->
                    message.toChannelEvent(jsonParser)
                }
                .filter { event ->
                    redirectionHandler.belongsTo(
                        event,
                        RedirectParam.RealTime(
                            configuration,
                            (subscribeParamsMap[configuration] ?: params).map { it.getParam(Api.WebSocket) }.toSet(),
                        ),
                    )
                }, "status") {
                    "Status -> ${it::class.simpleName}"
                }
                .doOnSubscribe {
                    // The logger gets the values of the params captured when this stream was
                    // built, not the merged params in subscribeParamsMap.
                    websocketLogger?.onCollectSubscriberData(
                        klass = configuration.kClass,
                        subscribed = true,
                        value = params.map{it.getParam(Api.WebSocket)}
                    )
                }
                .doOnCancel {
                    websocketLogger?.onCollectSubscriberData(
                        klass = configuration.kClass,
                        subscribed = false,
                        value = params.map{it.getParam(Api.WebSocket)}
                    )
                }
                .doOnNext {
                    // The subscribe answer of a value gives the provider id its rows carry; its
                    // history is then fetched.
                    if (it is ChannelEvent.Subscription.Subscribe.Success) {
                        // Recording Subscribed with the provider id is what lets isEventBelongsTo
                        // and getChannel's cache replay accept this value from then on.
                        subscribeChannelMap[SubscriptionKey(configuration.subscribeChannel, it.value)] =
                            SubscribeChannel(configuration.subscribeChannel, SubscribeState.Subscribed(it.value, it.providerId))
                        fetchHistory(configuration, it.value)
                    }
                    websocketLogger?.onLatestSubscriptionStatus(
                        klass = configuration.kClass,
                        subscriptionStatus = it
                    )
                }
                .filter {
                    // Only subscription events leave this stream; other channel events are
                    // consumed here.
                    it is ChannelEvent.Subscription
                }
                .share()
        }
    }

    /**
     * Returns true when the event matches any value recorded for the configuration. Each check
     * uses that value's provider id if the value is Subscribed, or null otherwise.
     */
    private fun isEventBelongsTo(
        configuration: SubscriptionConfiguration.RealTime,
        event: ChannelEvent,
    ): Boolean {
        // A missing entry, or one that is not a Set of strings, yields no keys, and the any below
        // then returns false.
        val values = subscribeValuesMap[configuration] as? Set<String>
        val keys = values?.map {
            SubscriptionKey(
                configuration.subscribeChannel,
                it,
            )
        } ?: emptyList()
        return keys.any {
            val value = subscribeChannelMap[it]
            val provideId = when (value?.subscribeState) {
                is SubscribeState.Subscribed -> (value.subscribeState as SubscribeState.Subscribed).providerId
                else -> null
            }
            redirectionHandler.belongsTo(
                event,
                RedirectParam.RealTime(
                    configuration,
                    values,
                    provideId
                ),
            )
        }
    }

    /**
     * Records the params and values for the configuration. If the socket is connected it sends
     * subscriptions through sendAndGetState; if not, it marks the keys Unsubscribe, so the Open
     * handler in the status stream can send them later.
     */
    private fun onSubscribe(
        configuration: SubscriptionConfiguration.RealTime,
        params: Array<IHistoryParam>,
    ) {
        // Existing and new params are merged by websocket value, and the first param kept for a
        // value wins.
        subscribeParamsMap.merge(configuration, params) { old, new ->
            (old + new).distinctBy { it.getParam(Api.WebSocket) }.toTypedArray()
        }
        val keyParamPairs = params.map {
            val key = SubscriptionKey(
                configuration.subscribeChannel,
                it.getParam(Api.WebSocket),
            )
            key to it
        }

        val newValues = keyParamPairs.map {
            it.first.value
        }
        // The value set only grows here; nothing in this class removes values.
        subscribeValuesMap[configuration] = subscribeValuesMap[configuration]?.plus(newValues)
            ?: newValues.toSet()

        // A key with no entry, or one in the Unsubscribe state, is sent; keys already pending or
        // subscribed are left alone, so repeated calls do not resend them.
        if (webSocketProvider.state.isConnected()) {
            keyParamPairs.forEach { (key, history) ->
                when (val value = subscribeChannelMap[key]) {
                    null -> {
                        subscribeChannelMap[key] = SubscribeChannel(
                            key.base,
                            subscribeState = sendAndGetState(key, history),
                        )
                    }
                    else -> {
                        if (value.subscribeState is SubscribeState.Unsubscribe) {
                            subscribeChannelMap[key] = value.copy(
                                subscribeState = sendAndGetState(key, history),
                            )
                        }
                    }
                }
            }
        } else {
            keyParamPairs.forEach { (key, history) ->
                when (val subscribeChannel = subscribeChannelMap[key]) {
                    null -> {
                        subscribeChannelMap[key] = SubscribeChannel(
                            key.base,
                            subscribeState = SubscribeState.Unsubscribe(history.getParam(Api.WebSocket)),
                        )
                    }
                    else -> {
                        // While disconnected, any recorded state other than Unsubscribe is reset,
                        // so the next connected call sends the key again.
                        if (subscribeChannel.subscribeState !is SubscribeState.Unsubscribe) {
                            subscribeChannelMap[key] = SubscribeChannel(
                                key.base,
                                subscribeState = SubscribeState.Unsubscribe(history.getParam(Api.WebSocket)),
                            )
                        }
                    }
                }
            }
        }
    }
}
