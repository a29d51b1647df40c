/*
 * Turns per-class requests for real-time channels into RxJava Flowables of ChannelEvent, sharing
 * one upstream per configuration and narrowing it to each caller's targets. getChannel resolves
 * each KClass to a RealTime configuration and replays cached outputs whose subscription is already
 * Subscribed. It hands the rest to createCachedChannelFlow, which registers parameters through
 * onSubscribe once the event processors have subscribers. onSubscribe fills subscribeValuesMap and
 * subscribeChannelMap, declared outside this class, and isEventBelongsTo later reads them to
 * decide which events belong to a configuration. fetchFromRemoteMultiple loads remote history, may
 * write it to the local cache, and pushes a history or error event into historyEventProcessor.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.MultipleDataManager
import com.privovio.additionalinformation.model.datamanager.NonCacheMultipleDataManager
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration.RealTime
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.additioninformationrevisit.service.api.getmultiple.IGetMultipleValue
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

abstract class MultipleSubscriptionHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    private val managerFactoryMap: Map<KClass<*>, MultipleDataManager.Factory>,
    val jsonParser: JsonParser,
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
     * Holds one shared status stream per RealTime configuration; the entry is removed when that
     * stream is cancelled, so the next request builds a fresh one.
     */
    private val statusChannelEventMap by lazy { ConcurrentHashMap<RealTime, Flowable<ChannelEvent>>() }
    /**
     * Holds one shared real-time stream per configuration; unlike the status map, nothing in this
     * class removes its entries.
     */
    private val realTimeChannelEventMap by lazy { ConcurrentHashMap<RealTime, Flowable<ChannelEvent>>() }
    /**
     * Single history stream for every configuration: historyChannelEvent moves onto the
     * computation scheduler and null events are dropped. share() makes it a reference-counted hot
     * stream that connects on the first subscriber and disconnects when the last one cancels.
     * Per-configuration views are derived from it in getHistoryChannelEvent.
     */
    private val historyEvent: Flowable<ChannelEvent> by lazy {
        historyChannelEvent
            .observeOn(Schedulers.computation())
            .map { it }
            .filter {
                it != null
            }.map { it }
            //轉成無利熱的
            .share()
    }
    /**
     * Decides whether a ChannelEvent matches a configuration and its parameters; used by
     * isEventBelongsTo and by the subscription filter in createCachedChannelFlow.
     */
    private val redirectionHandler by lazy { ChannelEventRedirectionHandler() }

    /**
     * Installs a data manager for the configuration's class only when none is present, so an
     * existing manager and its data survive repeated subscriptions.
     */
    private fun createEventDataManager(configuration: SubscriptionConfiguration) {
        if (eventDataManagerMap[configuration.kClass] == null) {
            val multipleDataManager = managerFactoryMap[configuration.kClass]?.getManager(configuration)
            // A class with no registered factory, or whose factory returns null, gets a
            // NonCacheMultipleDataManager, so the map always gains an entry here.
            eventDataManagerMap[configuration.kClass] = multipleDataManager ?: NonCacheMultipleDataManager()
        }
    }

    /**
     * @param configuration 各種資料介接的資料，都會經過 [SubscriptionConfiguration]，來作到統一管理
     * @param param 訂閱用的參數
     */
    private fun fetchHistory(configuration: SubscriptionConfiguration, param: String) {
        // History is fetched only for configurations whose recovery type is MULTIPLE; the RealTime
        // check also smart-casts the configuration for fetchFromRemoteMultiple. Any other
        // configuration is ignored without error.
        if (configuration.recoverType == Information.Recover.MULTIPLE && configuration is RealTime) {
            // Launched on ioScope so the caller, the status stream's doOnNext in this class, does
            // not wait on the network call.
            ioScope.launch {
                fetchFromRemoteMultiple(
                    configuration = configuration,
                    param = param
                )
            }
        }
    }

    /**
     * 歷史資料的訊號
     */
    private fun getHistoryChannelEvent(subscribeConfiguration: RealTime): Flowable<ChannelEvent> {
        // Built once per configuration and reused; its filter reads subscribeValuesMap when each
        // event arrives, not the values present when the stream was created.
        return historyEventMap.getOrPut(subscribeConfiguration) {
            historyEvent
                .filter { event ->
                    isEventBelongsTo(subscribeConfiguration, event)
                }
                .channelDebugLog("HistoryDebug") { it.toString() }
                .share()
        }
    }

    /**
     * 同一個即時頻道共用同一個 Flowable
     */
    private fun getRealTimeChannelEvent(subscribeConfiguration: RealTime): Flowable<ChannelEvent> {
        // Parses every WebSocket message with the channel's parseRealTime, keeps events belonging
        // to this configuration, and passes on only RawData real-time messages, cast back to
        // ChannelEvent for the shared return type.
        return realTimeChannelEventMap.getOrPut(subscribeConfiguration) {
            webSocketEvent
                .observeOn(Schedulers.computation())
                .ofType(WebSocketEvent.Message::class.java)
                .map {
                    val channelMessage = subscribeConfiguration.subscribeChannel.parseRealTime(
                        times = subscribeConfiguration,
                        message = it.message,
                        jsonParser = jsonParser,
                        millisecond = it.millisecond
                    )
                    channelMessage
                }
                .filter { event ->
                    isEventBelongsTo(subscribeConfiguration, event)
                }
                .channelDebugLog("realTime") { it.toString() }
                .ofType(ChannelEvent.Message.RealTime.RawData::class.java)
                .map { it }
                .filter { it != null }
                .map<ChannelEvent> { it }.share()//轉成無利熱的
        }
    }

    /**
     * 同一個狀態頻道共用同一個 Flowable
     */
    private fun getStatusChannelEvent(
        subscribeConfiguration: RealTime,
        historyParamHistory: Array<out IHistoryParam>
    ): Flowable<ChannelEvent> {
        // The first call for a configuration builds the stream and captures its
        // historyParamHistory; later calls reuse it, and their parameters have no effect until it
        // is cancelled and removed.
        return statusChannelEventMap.getOrPut(subscribeConfiguration) {
            webSocketEvent
                .observeOn(Schedulers.computation())
                .ofType(WebSocketEvent.Message::class.java)
                .map<ChannelEvent> {
                    val channelMessage = subscribeConfiguration.subscribeChannel.parseStatus(
                        jsonParser = jsonParser,
                        _websocketEvent = it.message
                    )
                    channelMessage
                }
                .filter { event ->
                    isEventBelongsTo(subscribeConfiguration, event)
                }
                .channelDebugLog("status") { it.toString() }
                .doOnSubscribe {
                    // Subscribing is what registers the channel: onSubscribe records the values
                    // and sends subscriptions when connected.
                    onSubscribe(
                        subscribeConfiguration,
                        historyParamHistory
                    )
                }
                .doOnCancel {
                    // Removing the entry on cancel means a later request rebuilds the stream and
                    // runs onSubscribe again.
                    statusChannelEventMap.remove(subscribeConfiguration)
                }
                .doOnNext {
                    // Only a Succeeded subscription status starts history loading, one
                    // fetchHistory per parameter, each using the parameter's WebSocket form.
                    if (it is ChannelEvent.Subscription.Status.Succeeded) {
                        historyParamHistory.forEach { historyParam ->
                            fetchHistory(
                                subscribeConfiguration,
                                historyParam.getParam(Api.WebSocket)
                            )
                        }
                    }
                }
                .filter { it != null }
                .share()//轉成無利熱的
        }
    }

    /**
     * 以頻道的類別名稱加上參數，組成本地快取用的後綴
     */
    private fun getSuffix(configuration: RealTime, param: String) = "${configuration.subscribeChannel::class.simpleName}$param"

    /**
     * 判斷事件是否屬於此設定已訂閱的頻道
     */
    private fun isEventBelongsTo(
        subscriptionConfiguration: SubscriptionConfiguration.RealTime,
        it: ChannelEvent
    ): Boolean {
        // With no recorded values for the configuration the result is false, so events are dropped
        // until onSubscribe has run for it.
        val subscribeValues = subscribeValuesMap[subscriptionConfiguration]
        // Each recorded value forms a SubscriptionKey, and the event belongs if any key's check
        // passes. Every check passes the full value set as params and differs only in providerId,
        // taken from that key's state. Example: values {A, B} with A Subscribed under provider p
        // and B still DoingSubscribe give one check with providerId p and one with null.
        return subscribeValues
            ?.map { SubscriptionKey(subscriptionConfiguration.subscribeChannel, it) }
            ?.any { key ->
                redirectionHandler.belongsTo(
                    event = it,
                    redirectParam = RedirectParam.RealTime(
                        configuration = subscriptionConfiguration,
                        params = subscribeValues,
                        providerId = when (val subscribeState = subscribeChannelMap[key]?.subscribeState) {
                            is SubscribeState.DoingSubscribe -> {
                                null
                            }
                            is SubscribeState.Subscribed -> {
                                // Only a Subscribed state carries a provider id; DoingSubscribe,
                                // Unsubscribe and a missing entry all yield null.
                                subscribeState.providerId
                            }
                            is SubscribeState.Unsubscribe -> {
                                null
                            }
                            null -> {
                                null
                            }
                        }
                    )
                )
            }
            ?: false
    }

    /**
     * 記錄訂閱的參數，已連線時送出訂閱，未連線時標記為未訂閱
     */
    private fun onSubscribe(
        configuration: RealTime,
        historyParam: Array<out IHistoryParam>
    ) {
        // Pairs each parameter's SubscriptionKey (channel plus WebSocket parameter) with the
        // parameter itself, which sendAndGetState needs.
        val subscriptionPairList = historyParam
            .map { SubscriptionKey(configuration.subscribeChannel, it.getParam(Api.WebSocket)) to it }
        val subscribeValues = subscriptionPairList
            .map { it.first.value }
        // Values merge as a set union with earlier ones, so duplicates collapse and nothing is
        // removed here; {A} plus [A, B] gives {A, B}.
        subscribeValuesMap[configuration] = subscribeValuesMap[configuration]?.plus(subscribeValues)
            ?: setOf(*subscribeValues.toTypedArray())

        // Connected: a subscription is sent for keys never seen and for keys marked Unsubscribe;
        // keys already DoingSubscribe or Subscribed are left as they are, so no second request
        // goes out for them.
        if (webSocketProvider.state.isConnected) {
            subscriptionPairList
                .forEach { (subscriptionKey, channelHistoryParam) ->
                    subscribeChannelMap[subscriptionKey].let {
                        if (it == null) {
                            val subscribeState: SubscribeState =
                                sendAndGetState(subscriptionKey, channelHistoryParam)
                            subscribeChannelMap[subscriptionKey] = SubscribeChannel(
                                base = configuration.subscribeChannel,
                                subscribeState = subscribeState
                            )
                        } else {
                            // The resend keeps the existing entry's base via copy and replaces
                            // only the state.
                            if (it.subscribeState is SubscribeState.Unsubscribe) {
                                subscribeChannelMap[subscriptionKey] = it.copy(
                                    subscribeState = sendAndGetState(
                                        subscriptionKey,
                                        channelHistoryParam
                                    )
                                )
                            }
                        }
                    }
                }
        } else {
            // Disconnected: each key is marked Unsubscribe with its WebSocket parameter, so a
            // later connected call sends it; entries already Unsubscribe are kept.
            subscriptionPairList
                .forEach { (subscriptionKey, channelHistoryParam) ->
                    subscribeChannelMap[subscriptionKey].let {
                        val signal = channelHistoryParam.getParam(Api.WebSocket)
                        if (it == null) {
                            subscribeChannelMap[subscriptionKey] = SubscribeChannel(
                                base = subscriptionKey.base,
                                subscribeState = SubscribeState.Unsubscribe(signal)
                            )
                        } else {
                            if (it.subscribeState !is SubscribeState.Unsubscribe) {
                                subscribeChannelMap[subscriptionKey] = SubscribeChannel(
                                    base = subscriptionKey.base,
                                    subscribeState = SubscribeState.Unsubscribe(signal)
                                )
                            }
                        }
                    }
                }
        }
    }

    suspend fun fetchFromRemoteMultiple(
        configuration: RealTime,
        param: String
    ) {
        // The request and result handling run on operatorDispatcher; cache writes switch to
        // ioDispatcher below, and the anonymous IGetMultipleValue just hands param to getMultiple.
        withContext(operatorDispatcher) {
            val result = webImpl.getMultiple(
                configuration.dataType,
                configuration.subscribeChannel.columnNames,
                configuration.subscribeChannel.keyNamePath,
                object : IGetMultipleValue {
                    override fun getValue(): String {
                        return param
                    }
                }
            )
            // Success and failure both end as an event on historyEventProcessor: History.RealTime
            // data for the class, or an Error carrying the throwable.
            result.fold(
                onSuccess = { remoteData ->
                    val localData = withContext(ioDispatcher + NonCancellable) {

                        // NonCancellable lets the strategy and cache writes finish even if the
                        // calling coroutine is cancelled; with CacheStrategy.Non nothing is stored
                        // and the remote data is returned unchanged.
                        if (configuration.cacheStrategy == CacheStrategy.Non) return@withContext remoteData
                        // The expiry time comes from the current Taiwan time and the
                        // configuration's strategy; its timeInMillis is stored with the cached
                        // data.
                        val lastFetchTime = withContext(operatorDispatcher) {
                            cacheTimeCalculator.getExpiredTime(
                                startTime = CalendarUtil.taiwanTime,
                                cacheStrategy = configuration.cacheStrategy
                            )
                        }
                        // The suffix keys local storage per channel and parameter: a channel class
                        // named Foo with param 2330 gives Foo2330, so each parameter is cached
                        // separately.
                        var suffix = getSuffix(configuration, param)
                        saveToLocalStrategy(
                            calendar = lastFetchTime,
                            suffix = suffix,
                            kClass = configuration.kClass,
                            version = configuration.version
                        )
                        // The value emitted afterwards is the remote data itself; the local write
                        // does not change what goes downstream.
                        saveToAdditionCache(remoteData, suffix, configuration.kClass, lastFetchTime.timeInMillis, configuration.version)
                        return@withContext remoteData
                    }

                    historyEventProcessor.onNext(
                        ChannelEvent.Message.History.RealTime(
                            kClass = configuration.kClass,
                            data = localData
                        )
                    )
                },
                onFailure = { throwable ->
                    historyEventProcessor.onNext(ChannelEvent.Error(configuration.kClass, throwable))
                }
            )
        }
    }

    fun createCachedChannelFlow(
        configuration: RealTime,
        params: Array<IHistoryParam>,
        hasAllNeedCache: Boolean
    ): Flowable<ChannelEvent> {
        // Set only when this call creates the shared flow, telling the code below whether the
        // configuration was already active.
        var refTriggered = false
        // One shared flow per configuration, built on channelEvent and filtered by
        // isEventBelongsTo; every caller for the configuration gets the same upstream and narrows
        // it with the map below.
        val flowable = handlerEventMap.getOrPut(configuration) {
            refTriggered = true
            channelEvent
                .filter {
                    isEventBelongsTo(configuration, it)
                }
                .doOnSubscribe {
                    // A new subscriber cancels any pending delayed teardown for the class, then
                    // the data manager is created once channelEventProcessor has subscribers.
                    removeAndCancelDelayJob(configuration.kClass)
                    doAfterHasSubscribers(channelEventProcessor) {
                        createEventDataManager(configuration)
                    }
                }
                .doOnCancel {
                    // Teardown is delayed rather than immediate, so a quick resubscription can
                    // cancel it in doOnSubscribe and keep the shared flow.
                    delayOnCancel(configuration.kClass) {
                        removeDisposable(configuration.kClass)
                        handlerEventMap.remove(configuration)
                    }
                }
                .share()
        }

        // onSubscribe is skipped only when this call created the flow and every requested target
        // already had a Subscribed cache. Reusing an existing flow or missing any cache registers
        // the parameters, adding new values to subscribeValuesMap. The call waits until the
        // channel, history and WebSocket processors all have subscribers.
        if (!refTriggered || !hasAllNeedCache) {
            doAfterHasSubscribers(
                channelEventProcessor,
                historyEventProcessor,
                webSocketProvider.processor
            ) {
                onSubscribe(
                    configuration = configuration,
                    historyParam = params
                )
            }
        }

        // Targets are matched against data items in Output events; WebSocket parameters are
        // matched against subscription events.
        val historyParamHistorySet = params.map { it.target }.toSet()
        val historyParamSet = params.map { it.getParam(Api.WebSocket) }.toSet()

        // 只留下屬於這次訂閱目標的資料
        return flowable
            .map {
                // Pairs each event with a keep flag. An Output keeps only items whose target is
                // among this caller's targets; if some were removed it is copied with the rest,
                // and if none remain it is dropped. Example: targets {X} with items for X and Y
                // give an Output holding only X; items only for Y give no event. An Output with an
                // empty collection passes unchanged.
                if (it is ChannelEvent.Message.Output) {
                    var hasFiltered = false
                    val outputList = it.collection
                        .mapNotNull { data ->
                            val bases = data
                            val target = configuration.targetFinder.getTarget(bases)
                            when {
                                historyParamHistorySet.contains(target) -> {
                                    bases
                                }
                                else -> {
                                    hasFiltered = true
                                    null
                                }
                            }
                        }

                    when {
                        hasFiltered -> {
                            if (outputList.isNotEmpty()) {
                                true to it.copy(collection = outputList)
                            }
                            else {
                                false to it
                            }
                        }
                        else -> {
                            true to it
                        }
                    }
                }
                else {
                    // Subscription events pass only when the redirection handler ties them to this
                    // caller's WebSocket parameters.
                    if (it is ChannelEvent.Subscription) {
                        when {
                            redirectionHandler.belongsTo(it, RedirectParam.RealTime(configuration = configuration, params = historyParamSet)) -> {
                                true to it
                            }
                            else -> {
                                false to it
                            }
                        }
                    }
                    else {
                        // Every other event type passes unchanged.
                        true to it
                    }
                }
            }
            .filter { it.first }
            .map { it.second }
    }

    override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        return when {
            // With no classes the result completes at once without events.
            klass.isEmpty() -> Flowable.empty()
            else -> {
                klass
                    .mapIndexed { index, kClass ->
                        val configuration = kClassToConfigurationMap[kClass] as? RealTime
                        // A class without a RealTime configuration contributes an empty stream, as
                        // LiquidationSignal does below; neither registers any subscription.
                        configuration ?: return@mapIndexed Flowable.empty()
                        // params is indexed in step with klass, so it needs an entry for every
                        // class or this throws ArrayIndexOutOfBoundsException.
                        val historyParams = params[index]
                        when (kClass) {
                            LiquidationSignal::class -> {
                                Flowable.empty()
                            }
                            else -> {
                                // Cached replay applies only when the class's manager is a
                                // MultipleDataManager; otherwise the flow is built with
                                // hasAllNeedCache false, so onSubscribe runs.
                                val manager = eventDataManagerMap[kClass] as? MultipleDataManager
                                if (manager != null) {
                                    val validOutputs = mutableListOf<ChannelEvent.Message.Output>()
                                    historyParams.forEach {
                                        // A target's latest cache is replayed only if it is a
                                        // Cache.Multiple and its key is currently Subscribed, so
                                        // data for a subscription that is not active is not
                                        // emitted first.
                                        val validOutput = when (val cache = manager.getLatestCache(it.target)) {
                                            is Cache.Multiple -> {
                                                //過濾訂閱狀態要是 Subscribed 的狀態才能最先吐值出來
                                                val key = SubscriptionKey(
                                                    configuration.subscribeChannel,
                                                    it.getParam(Api.WebSocket)
                                                )
                                                val subscribeChannel = subscribeChannelMap[key]
                                                when (subscribeChannel?.subscribeState) {
                                                    is SubscribeState.Subscribed -> {
                                                        ChannelEvent.Message.Output(
                                                            kClass = kClass,
                                                            collection = cache.bases
                                                        )
                                                    }
                                                    else -> null
                                                }
                                            }
                                            else -> {
                                                null
                                            }
                                        }
                                        validOutput?.let(validOutputs::add)
                                    }
                                    // hasAllNeedCache is true only when every parameter produced a
                                    // replayable output: three params with two cached give false,
                                    // and createCachedChannelFlow then registers the subscription.
                                    // With no parameters, 0 equals 0 and it is true.
                                    var flowable = createCachedChannelFlow(
                                        configuration = configuration,
                                        params = historyParams,
                                        hasAllNeedCache = validOutputs.toTypedArray().size == historyParams.size
                                    )

                                    if (validOutputs.isNotEmpty()) {
                                        // Cached outputs are emitted before any live event, in
                                        // parameter order.
                                        flowable = flowable.startWithArray(*validOutputs.toTypedArray())
                                    }
                                    flowable
                                }
                                else {
                                    createCachedChannelFlow(
                                        configuration = configuration,
                                        params = historyParams,
                                        hasAllNeedCache = false
                                    )
                                }
                            }
                        }
                    }
                    .let { channelEvents ->
                        when {
                            // A single class returns its flow directly; several are merged, so
                            // their events interleave as they arrive.
                            channelEvents.size == 1 -> channelEvents.first()
                            else -> Flowable.merge(channelEvents)
                        }
                    }
            }
        }
    }

    /**
     * 刷新資料，會清除該類別資料管理器中的資料
     */
    override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        // LiquidationSignal has nothing cleared; any other class's manager, if present, drops its
        // data through onDataClear.
        when (configuration.kClass) {
            LiquidationSignal::class -> {
                //do nothing
            }
            else -> {
                eventDataManagerMap[configuration.kClass]?.onDataClear()
            }
        }
    }
}
