/*
 * Builds and shares one event stream per additional list or publication configuration on top of
 * CacheHandler, and decides when to ask for their history data. getChannel starts each stream with
 * the latest cached rows, and the first subscription pipes history and reference events into
 * channelEventProcessor. History params are recorded in additionParamMap with a hasSend flag. They
 * are sent only after the LiquidationSignal subscription succeeds and, per key, after the
 * referenced KClasses' subscription successes are recorded in receiveKeyMap. The subscribe,
 * unsubscribe and close callbacks keep those two maps and the liquidation flag in step, resetting
 * hasSend so that requests are sent again.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.MultipleDataManager
import com.privovio.additionalinformation.model.datamanager.NonCacheMultipleDataManager
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用來管理list/publication 快取事件的基本類別
 */
abstract class MultipleCacheHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    private val managerFactoryMap: Map<KClass<*>, MultipleDataManager.Factory>,
    private val kClassToReferencesMap: Map<KClass<*>, List<KClass<*>>>,
    private val referenceConverterMap: Map<ReferenceConverter.Support, ReferenceConverter>,
    val providerIdToSubscriberInfoMap: Map<Long, SubscriberInfo>,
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
    ioDispatcher
) {

    /**
     * Volatile so that a write from one callback thread is seen by the coroutines and Rx threads
     * that read it. It is set true only by a LiquidationSignal subscribe success, and set false on
     * close or on a LiquidationSignal unsubscribe; while it is false, no history request goes out.
     */
    @Volatile
    var liquidationSubscribed = false

    /**
     * 在 computation 執行緒處理的歷史資料事件
     */
    private val historyOutputEvent: Flowable<ChannelEvent> by lazy {
        // Keeps only Output messages; the listOfNotNull, filter and first steps act as a type
        // filter. share lets every configuration's history stream use one upstream subscription.
        historyChannelEvent
            .observeOn(Schedulers.computation())
            .map { event -> listOfNotNull<ChannelEvent>(event as? ChannelEvent.Message.Output) }
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .doOnCancel { debugLog("historyChannelEvent cancel") }
            .share()
    }

    /**
     * 記錄已收到訂閱成功的 [MultipleReceiveKey]
     */
    protected val receiveKeyMap by lazy { ConcurrentHashMap<MultipleReceiveKey, Any>() }

    /**
     * 管理傳送的 [IHistoryParam]，並記錄與資料不同步的狀態
     */
    protected val additionParamMap by lazy {
        // Keyed by the addition KClass and the param's WebSocket string; the value holds the param
        // and whether its history request has been issued.
        ConcurrentHashMap<Pair<KClass<*>, String>, AdditionSendStatus>()
    }

    /**
     * [ChannelEvent] 重新導向處理的物件
     */
    protected val redirectionHandler: ChannelEventRedirectionHandler by lazy {
        ChannelEventRedirectionHandler()
    }

    /**
     * 確保 [eventDataManagerMap] 有相對應的 Manager 可以使用。
     */
    fun ensureDataManager(configuration: SubscriptionConfiguration) {
        // Looks up the manager first so an existing one and its cache are kept; only a missing
        // entry gets the factory's manager, or a NonCacheMultipleDataManager when no factory is
        // registered for the KClass.
        eventDataManagerMap[configuration.kClass]
            ?: eventDataManagerMap.put(
                configuration.kClass,
                managerFactoryMap[configuration.kClass]?.getManager(configuration)
                    ?: NonCacheMultipleDataManager()
            )
    }

    /**
     * 送出 [sourceKClass] 需要接收歷史資料的訊息
     *
     * @param needKClass addition 的 KClass
     * @param sourceKClass addition 本身 realTime 的 KClass 或是 reference 的 KClass
     * @param keys 需要送出的 key
     */
    protected fun sendPendingHistory(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        vararg keys: String,
    ) {
        // Before the liquidation subscription succeeds, params stay recorded with hasSend false;
        // onReceiveSubscribe calls back here once the flag is set.
        if (liquidationSubscribed.not()) return

        //找到需要等待的 KClass
        val appendedKClass = kClassToReferencesMap[needKClass] ?: return

        //這次 receive 的 KClass是否有需要等待的 KClass，沒找到就代表這次產生的事件不需要處理
        if (appendedKClass.contains(sourceKClass).not()) return

        // Only Normal additional configurations send pending history; any other configuration type
        // stops here.
        val configuration =
            kClassToConfigurationMap[needKClass] as? SubscriptionConfiguration.Additional.Normal
                ?: return

        //如果是清盤訊息，就要所有等待訊息都收到，如果是個股只需要 reference 的 KClass 收到就好
        val pair = keys.mapNotNull { key ->
            val sent =
                sourceKClass == LiquidationSignal::class &&
                        appendedKClass
                            .filter { kClass -> kClass != LiquidationSignal::class }
                            .all { kClass ->
                                receiveKeyMap.containsKey(
                                    MultipleReceiveKey(
                                        needKClass,
                                        kClass,
                                        key
                                    )
                                )
                            }

            // With a LiquidationSignal source, a key qualifies only when every other reference is
            // already in receiveKeyMap; e.g. references [LiquidationSignal, A] and key "k1" need
            // MultipleReceiveKey(needKClass, A, "k1"). A source other than LiquidationSignal
            // qualifies at once.
            if (sent || sourceKClass != LiquidationSignal::class) {
                // Keys without a recorded param are dropped here; the filter below also drops
                // params already sent.
                additionParamMap[needKClass to key]?.let { key to it }
            } else {
                null
            }
        }.filter { it.second.hasSend.not() }

        // Nothing is waiting, so no subscriber wait is scheduled.
        if (pair.isEmpty()) return

        // hasSend is set inside the block, after fetchHistory, so the flags change only once the
        // request has actually been made.
        runWhenHasSubscribers {

            val params = pair.map { it.second.param }.toTypedArray()
            //確認 [EventDataManager] 沒有被回收
            ensureDataManager(configuration)

            // isRefresh is false because these are first sends of pending params, not a refresh.
            fetchHistory(configuration, params, false)

            // copy keeps the recorded param and only flips hasSend, so a later reset can resend
            // the same param.
            pair.forEach { (key, status) ->
                additionParamMap[needKClass to key] = status.copy(hasSend = true)
            }
        }
    }

    /**
     * 等到相關的 Processor 都有訂閱者後才執行 [block]
     */
    protected fun runWhenHasSubscribers(block: () -> Unit) {
        // All four processors, including the WebSocket provider's, must have subscribers before
        // block runs.
        doAfterHasSubscribers(
            *arrayOf(
                channelEventProcessor,
                historyEventProcessor,
                referenceEventProcessor,
                webSocketProvider.processor
            )
        ) {
            block()
        }
    }

    /**
     * Acts only for Additional configurations whose recoverType ordinal is 5; for an empty keys
     * array it does nothing.
     */
    protected fun fetchHistory(
        configuration: SubscriptionConfiguration,
        keys: Array<IHistoryParam>,
        isRefresh: Boolean,
    ) {
        // The check uses the enum ordinal, so reordering the recoverType enum changes which type
        // reaches the body.
        if (configuration.recoverType.ordinal == 5 &&
            configuration is SubscriptionConfiguration.Additional
        ) {
            for (key in keys) {
                // Each key gets its own IO coroutine, and each one calculates the expiry time on
                // its own.
                getIoScope().launch {
                    val expiredTime = calculateExpiredTime(configuration)
                    debugLog(
                        "fetchHistory：${getSuffix(configuration, key)}, isRefresh：$isRefresh, expiredTime：${expiredTime?.time}"
                    )
                }
            }
        }
    }

    /**
     * Switches to operatorDispatcher to compute the expiry from CalendarUtil.taiwanTime and the
     * configuration's cacheStrategy; the result may be null.
     */
    protected suspend fun calculateExpiredTime(
        configuration: SubscriptionConfiguration
    ): Calendar? {
        return withContext(operatorDispatcher) {
            cacheTimeCalculator.getExpiredTime(
                CalendarUtil.taiwanTime,
                configuration.cacheStrategy
            )
        }
    }

    /**
     * 取得 list 或 publication 的 channel
     *
     * @see ChannelEvent
     *
     * @param klass 目前需要的 Model類別
     * @param params [klass] 對應的參數
     */
    final override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        // With no classes, an empty stream is returned and nothing is subscribed.
        if (klass.isEmpty()) return Flowable.empty()

        // Indexes match klass, so params must have at least klass.size entries.
        val list = ArrayList<Flowable<ChannelEvent>>(klass.size)

        klass.forEachIndexed { index, kClass ->
            val configuration = kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.Additional
            // A non-additional class still adds an empty stream, which keeps the merge below
            // valid.
            val flowable = if (configuration != null) {
                val param = params[index]

                //如果 cache 還沒被回收，就先把最新的資料透過 base 發送出去
                val dataManager = eventDataManagerMap[kClass] as? MultipleDataManager
                if (dataManager != null) {
                    // Each param target with a Multiple cache becomes one Output; two cached
                    // targets give two Outputs that are emitted before any live event.
                    val cachedOutputs = param.mapNotNull { key ->
                        (dataManager.getLatestCache(key.target) as? Cache.Multiple)
                            ?.let {
                                ChannelEvent.Message.Output(kClass, it.bases)
                            }
                    }.toTypedArray()

                    if (cachedOutputs.isNotEmpty()) {
                        // startWithArray emits the cached Outputs to each new subscriber when it
                        // subscribes, ahead of the shared stream's events.
                        getAdditionalChannelEvent(configuration, param).startWithArray(*cachedOutputs)
                    } else {
                        getAdditionalChannelEvent(configuration, param)
                    }
                } else {
                    getAdditionalChannelEvent(configuration, param)
                }
            } else {
                Flowable.empty()
            }
            list.add(flowable)
        }

        // When the count equals SINGLE_SIZE, the first stream is returned as is; otherwise all
        // streams are merged and their events interleave.
        return if (list.size == SINGLE_SIZE) {
            list.first()
        } else {
            Flowable.merge(list)
        }
    }

    /**
     * Returns the shared stream for configuration and builds it only when handlerEventMap has
     * none. isNeedFetchHistory records whether this call built it.
     */
    private fun getAdditionalChannelEvent(
        configuration: SubscriptionConfiguration.Additional,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        //新產生的 event 在被觀察時才取得資料
        //已經存在的 event 就在這裡確認是否需要取得歷史資料
        var isNeedFetchHistory = false

        // distinctParams is used only for its count in the log below.
        val distinctParams = params.distinctBy { it.getParam(Api.Multiple) }

        val flowable =
            handlerEventMap[configuration] ?: kotlin.run {
                // Only a newly built stream fetches history, through doOnSubscribe and
                // getHistoryChannelEvent. An existing shared stream is not subscribed upstream
                // again, so checkOrFetchHistory below checks history for these params explicitly.
                isNeedFetchHistory = true
                // Captured by both lambdas; it holds the pipe subscription that copies history and
                // reference events into channelEventProcessor.
                var pipeDisposable: Disposable? = null
                val newHandlerEvent = channelEvent
                    .filter {// 過濾只屬於自己的訊息
                        // channelEvent carries every configuration's events, so only those
                        // redirectionHandler assigns to this configuration pass.
                        redirectionHandler.belongsTo(
                            it,
                            RedirectParam.Addition(configuration)
                        )
                    }
                    .doOnSubscribe {
                        /**
                         * 這個 [Flowable] 被觀察時，要關閉刪除的延遲工作
                         */
                        removeAndCancelDelayJob(configuration.kClass)
                        /**
                         * 等到 [ChannelEvent] 相關的 [Processor] 被訂閱後，
                         * 再把歷史資料與 reference 的資料導入
                         */
                        doAfterHasSubscribers(*arrayOf(channelEventProcessor)) {
                            // Any earlier pipe is disposed first, so a later subscribe does not
                            // leave two pipes feeding duplicate events.
                            pipeDisposable?.dispose()
                            // History and reference events reach subscribers through
                            // channelEventProcessor, not directly through this stream.
                            pipeDisposable = Flowable.merge(
                                getHistoryChannelEvent(configuration, params),
                                getReferenceChannelEvent(configuration, params)
                            ).subscribe { channelEventProcessor.onNext(it) }
                        }
                    }
                    /**
                     * 這個 [Flowable] 被所有觀察都取消後，移除對應的 event
                     */
                    .doOnCancel {
                        debugLog(
                            "cancel：${configuration.kClass.simpleName}, isNeedFetchHistory：$isNeedFetchHistory, params：${params.size}"
                        )
                        // Disposing the pipe and removing all three map entries makes the next
                        // getChannel build fresh streams, whose subscription checks history again.
                        pipeDisposable?.dispose()
                        pipeDisposable = null
                        historyEventMap.remove(configuration)
                        referenceEventMap.remove(configuration)
                        handlerEventMap.remove(configuration)
                    }
                    .share()

                // If another caller stored a stream first, that one is returned and newHandlerEvent
                // is discarded unsubscribed.
                handlerEventMap.putIfAbsent(configuration, newHandlerEvent) ?: newHandlerEvent
            }

        // A reused stream does not resubscribe upstream, so these params are checked once the
        // processors have subscribers.
        if (!isNeedFetchHistory) {
            runWhenHasSubscribers {
                checkOrFetchHistory(configuration, params)
            }
        }

        // Passes every event through unchanged; the map exists only to log it.
        return flowable.map { event ->
            debugLog("${configuration.kClass.simpleName} receive：$event, params：${distinctParams.size}")
            event
        }
    }

    /**
     * 確認參數相依的訊息都已收到後才取得歷史資料，否則先記錄等待
     */
    private fun checkOrFetchHistory(
        configuration: SubscriptionConfiguration,
        params: Array<IHistoryParam>
    ) {
        /**
         * 清盤訊號還沒訂閱時，先記錄參數，等訊號到了再取資料
         */
        if (liquidationSubscribed.not()) {
            // Each param is recorded as unsent, overwriting any earlier status, so it goes out
            // after liquidation subscribes.
            params.forEach { param ->
                additionParamMap[configuration.kClass to param.getParam(Api.WebSocket)] =
                    AdditionSendStatus(false, param)
            }
            return
        }

        val sendParams = params.mapNotNull { param ->
            val key = param.getParam(Api.WebSocket)
            // A configuration without a references entry skips the param without recording it.
            val references = kClassToReferencesMap[configuration.kClass] ?: return@mapNotNull null

            /**
             * 怕這次請求取得歷史資料的 key 沒有被收到，所以要等對應的清單裡面的訊息到後再連著一起發資料
             */
            val isReceived = references.all { kClass ->
                kClass == LiquidationSignal::class ||
                        receiveKeyMap.containsKey(
                            MultipleReceiveKey(configuration.kClass, kClass, key)
                        )
            }

            val paramKey = configuration.kClass to key
            // Example: references [LiquidationSignal, A] and key "k1". LiquidationSignal is
            // ignored; if (kClass, A, "k1") is missing, the param waits unsent until A's subscribe
            // success reaches sendPendingHistory. Otherwise the param is sent unless it was
            // already sent.
            when {
                !isReceived -> {
                    additionParamMap[paramKey] = AdditionSendStatus(false, param)
                    null
                }

                // A param that was already sent is skipped, so the same history request is not
                // repeated.
                additionParamMap[paramKey]?.hasSend == true -> null
                else -> param
            }
        }.toTypedArray()

        // When every param is waiting or already sent, no manager or fetch is needed.
        if (sendParams.isEmpty()) return

        // The manager must exist before history data arrives, so this runs before fetchHistory.
        ensureDataManager(configuration)
        fetchHistory(configuration, sendParams, false)

        // The params are marked sent only after fetchHistory is called.
        sendParams.forEach { param ->
            additionParamMap[configuration.kClass to param.getParam(Api.WebSocket)] =
                AdditionSendStatus(true, param)
        }
    }

    private fun debugLog(message: String) {
    }

    private fun getHistoryChannelEvent(
        configuration: SubscriptionConfiguration.Additional,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // One history stream per configuration. Its doOnSubscribe checks history with the params
        // captured when it was first built; later params are checked by getAdditionalChannelEvent.
        return historyEventMap.getOrPut(configuration) {
            historyOutputEvent
                .doOnSubscribe { checkOrFetchHistory(configuration, params) }
                .doOnCancel {
                    debugLog("history cancel：${configuration.kClass.simpleName}, params：${params.size}")
                }
                .filter { event ->
                    redirectionHandler.belongsTo(event, RedirectParam.Addition(configuration))
                }
                .share()
        }
    }

    private fun getReferenceChannelEvent(
        configuration: SubscriptionConfiguration,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // toMap keeps the last param for a repeated target; only the targets are used.
        val targetToParamMap = params.map { it.target to it }.toMap()
        return referenceEventMap.getOrPut(configuration) {
            // With CacheStrategy.Non, no cache is read, every list is empty and the stream emits
            // nothing.
            val isCache = configuration.cacheStrategy !is CacheStrategy.Non
            // Each reference message re-reads the cache and emits only the first target's Output;
            // for targets t1 and t2 that are both cached, only t1's is emitted.
            referenceEvent
                .filter { it is ChannelEvent.Message }
                .cast(ChannelEvent.Message::class.java)
                .map {
                    // 取出這次參數在快取中的最新資料
                    val manager = eventDataManagerMap[configuration.kClass] as? MultipleDataManager
                    targetToParamMap.keys.mapNotNull { target ->
                        (manager?.takeIf { isCache }?.getLatestCache(target) as? Cache.Multiple)
                            ?.let { ChannelEvent.Message.Output(configuration.kClass, it.bases) }
                    }
                }
                .filter { it.isNotEmpty() }
                .map { it.first() }
                .cast(ChannelEvent::class.java)
                .share()
        }
    }

    /**
     * Joins the recover type's simple name and the Multiple param; it is used only in log text.
     */
    private fun getSuffix(
        configuration: SubscriptionConfiguration.Additional,
        param: IHistoryParam
    ): String = "${configuration.recover::class.simpleName}${param.getParam(Api.Multiple)}"

    /**
     * Collects the WebSocket strings of all recorded params across every KClass, for use by
     * RealTime redirection checks.
     */
    protected fun getSentParamKeys() = additionParamMap.values
        .toList()
        .map { it.param.getParam(Api.WebSocket) }
        .toSet()

    /**
     * After close, all subscription state is gone, so every recorded param is marked unsent for
     * the next liquidation subscription.
     */
    override fun onReceiveClose() {
        liquidationSubscribed = false
        receiveKeyMap.clear()

        for ((key, status) in additionParamMap) {
            // replace only writes if the status has not changed since this iteration read it, so a
            // concurrent update is not overwritten.
            additionParamMap.replace(key, status, status.copy(hasSend = false))
        }
    }

    /**
     * After the base handling, each non-liquidation message is passed to referenceEventProcessor
     * so reference streams can re-emit cached data.
     */
    override fun onReceiveData(data: List<ChannelEvent.Message.Base>) {
        super.onReceiveData(data)
        data.forEach {
            // The check compares exact classes, so a LiquidationSignal subclass would still be
            // forwarded.
            if (it::class != LiquidationSignal::class) {
                referenceEventProcessor.onNext(it)
            }
        }
    }

    override fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
        // The flag is set before calling sendPendingHistory, which returns early without it. All
        // recorded keys are passed, and that method keeps only those recorded for needKClass.
        if (sourceKClass == LiquidationSignal::class) {
            /**
             * 清盤訊號訂閱成功後，送出等待中的歷史資料請求
             */
            liquidationSubscribed = true
            sendPendingHistory(
                needKClass,
                sourceKClass,
                *additionParamMap
                    .values
                    .toList()
                    .map { it.param.getParam(Api.WebSocket) }
                    .toTypedArray()
            )
        } else {
            // Records the success per addition class, source class and value; checkOrFetchHistory
            // and sendPendingHistory check this key.
            val key = MultipleReceiveKey(
                needKClass,
                sourceKClass,
                subscription.value
            )
            receiveKeyMap[key] = Any()
            (kClassToConfigurationMap[sourceKClass])?.let {
                it as? SubscriptionConfiguration.RealTime
            }?.let {
                // Pending history is sent only when the subscription matches a RealTime
                // configuration and the keys already recorded.
                if (redirectionHandler.belongsTo(
                        subscription,
                        RedirectParam.RealTime(it, getSentParamKeys())
                    )
                ) {
                    sendPendingHistory(
                        needKClass = needKClass,
                        sourceKClass = sourceKClass,
                        subscription.value
                    )
                }
            }

        }
    }

    override fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        // An unknown provider id is ignored.
        providerIdToSubscriberInfoMap[unSubscription.providerId]?.let { info ->
            if (info.kClass == LiquidationSignal::class) {
                // As on close, all params become unsent; receiveKeyMap is kept, because reference
                // subscriptions are still in place.
                liquidationSubscribed = false
                for ((key, status) in additionParamMap) {
                    additionParamMap.replace(key, status, status.copy(hasSend = false))
                }
            } else {
                val key = MultipleReceiveKey(
                    needKClass,
                    sourceKClass,
                    info.value
                )
                // Removing the key makes checkOrFetchHistory wait again for this reference.
                receiveKeyMap.remove(key)
                (kClassToConfigurationMap[sourceKClass])?.let {
                    it as? SubscriptionConfiguration.RealTime
                }?.let { realTime ->
                    if (redirectionHandler.belongsTo(
                            unSubscription,
                            RedirectParam.RealTime(
                                realTime,
                                getSentParamKeys()
                            )
                        )
                    ) {
                        val additionKClassKey = needKClass to info.value
                        // While liquidation is subscribed, the key is marked unsent so it is
                        // requested again when its reference subscription returns.
                        if (liquidationSubscribed) {
                            additionParamMap[additionKClassKey]?.run {
                                additionParamMap[additionKClassKey] =
                                    copy(hasSend = false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the manager's data, then fetches every recorded param with isRefresh true, including
     * params recorded under other KClasses.
     */
    final override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        eventDataManagerMap[configuration.kClass]?.onDataClear()

        val array = additionParamMap.values.map { it.param }.toTypedArray()

        // With nothing recorded, only the clear happens.
        if (array.isEmpty()) return

        // fetchHistory starts its own IO coroutines for each param from within this coroutine.
        getIoScope().launch {
            fetchHistory(configuration, array, true)
        }
    }

    companion object {
        var MULTIPLE_CACHE_DEBUG = false
    }
}
