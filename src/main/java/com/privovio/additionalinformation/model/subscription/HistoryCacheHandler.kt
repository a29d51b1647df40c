/*
 * Keeps additional-information history in step with websocket subscription state. It builds shared
 * Flowables of channel events per configuration, seeds them with cached data, and requests history
 * only after the liquidation signal is subscribed and every other reference of a target has
 * reported subscription success. additionParamMap records each (kClass, target) param and whether
 * its history was requested. historyReceiveMap records which reference subscriptions succeeded,
 * and historyCacheStatusMap holds break points found in the local cache. Subscribe, unsubscribe
 * and close callbacks flip this state so that a later success reaches fetchPendingHistory again,
 * while loaded or fetched rows go into historyEventProcessor as History.Addition messages.
 */
package com.privovio.additionalinformation.model.subscription

import android.util.Log
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.MultipleDataManager
import com.privovio.additionalinformation.model.datamanager.NonCacheMultipleDataManager
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.local.AdditionCache
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.Param
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.remote.UpdateParam
import com.privovio.additionalinformation.model.remote.UpdateUseCase
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.HistoryCacheStatus
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass
import java.util.concurrent.ConcurrentHashMap

/**
 * Abstract, so it is used only through a subclass; the four maps passed to the constructor serve
 * as lookups, and mutable state lives in the lazy concurrent maps below.
 */
abstract class HistoryCacheHandler : CacheHandler, UpdateChannelBase {

    /**
     * 清算訊號是否已訂閱成功
     */
    @Volatile
    private var isLiquidationSignalSubscribed: Boolean = false

    /**
     * 處理來自ws server的close action
     */
    override fun onReceiveClose() {
        // After a close nothing counts as subscribed, so fetchPendingHistory and
        // checkOrFetchHistory request no history until a new liquidation-signal success sets this
        // flag again.
        isLiquidationSignalSubscribed = false
        /**
         * 關閉後，必須要清理所有已經收到的資料
         */
        historyReceiveMap.clear()
        // sendStatus全部回復成false
        for ((key, sendStatus) in additionParamMap) {
            // replace with the expected old value swaps an entry only if it still holds that
            // status, so an entry changed concurrently keeps its newer value; marking params
            // unsent lets the next subscribe success request them again.
            additionParamMap.replace(key, sendStatus, sendStatus.copy(hasSend = false))
        }
    }

    /**
     * 非清算訊號的資料，轉發給參考資料處理器
     */
    override fun onReceiveData(data: List<ChannelEvent.Message.Base>) {
        // The base class handles the batch first; then each element whose exact runtime class is
        // not LiquidationSignal is passed to referenceEventProcessor one by one, in list order.
        super.onReceiveData(data)
        data.forEach {
            if (it::class != LiquidationSignal::class) {
                referenceEventProcessor.onNext(it)
            }
        }
    }

    constructor(
        webSocketProvider: IWebSocketProvider,
        webImpl: AdditionalInformationRevisitWeb,
        kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
        eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
        strategyDao: StrategyDao,
        additionDao: AdditionDao,
        managerFactoryMap: Map<KClass<*>, MultipleDataManager.Factory>,
        kClassToReferencesMap: Map<KClass<*>, List<KClass<*>>>,
        referenceConverterMap: Map<ReferenceConverter.Support, ReferenceConverter>,
        providerIdToSubscriberInfoMap: Map<Long, SubscriberInfo>,
        operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
        ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    ) : super(
        webSocketProvider,
        webImpl,
        kClassToConfigurationMap,
        eventDataManagerMap,
        strategyDao,
        additionDao,
        operatorDispatcher,
        ioDispatcher
    ) {
        // The four maps are stored as given; none of them is modified by this class.
        this.managerFactoryMap = managerFactoryMap
        this.kClassToReferencesMap = kClassToReferencesMap
        this.referenceConverterMap = referenceConverterMap
        this.providerIdToSubscriberInfoMap = providerIdToSubscriberInfoMap
    }

    /**
     * 是否要發送指定資料的歷史
     */
    private val additionParamMap: ConcurrentHashMap<Pair<KClass<*>, String>, AdditionSendStatus> by lazy {
        // Key is (kClass, WebSocket param string); the value holds the history param and whether
        // its history was already requested. Nothing here removes entries; they are only rewritten
        // between sent and unsent.
        ConcurrentHashMap<Pair<KClass<*>, String>, AdditionSendStatus>()
    }

    /**
     * 各saveType的歷史快取狀態
     */
    private val historyCacheStatusMap: MutableMap<String, HistoryCacheStatus> by lazy {
        // Key is the saveType from getSaveType(kClass, recoverTarget); the status's first
        // component is the break point that fetchHistory resumes from. Clearing this map makes
        // fetchHistory skip every target until a new break point is recorded.
        ConcurrentHashMap<String, HistoryCacheStatus>()
    }

    /**
     * 已收到訂閱成功的參考資料
     */
    val historyReceiveMap: ConcurrentHashMap<HistoryReceiveKey, Any> by lazy {
        // Key is (needKClass, source reference class, target) and the value is only a presence
        // marker; onReceiveSubscribe adds entries, unsubscribe removes one, close removes all.
        ConcurrentHashMap<HistoryReceiveKey, Any>()
    }

    /**
     * 判斷事件的歸屬
     */
    val channelEventRedirectionHandler: ChannelEventRedirectionHandler by lazy {
        // Shared by every filter in this class to decide whether an event or subscription belongs
        // to a configuration.
        ChannelEventRedirectionHandler()
    }

    /**
     * 儲存初始資料用的Manager
     */
    private val managerFactoryMap: Map<KClass<*>, MultipleDataManager.Factory>

    /**
     * 儲存所有，kClass的關聯
     */
    private val kClassToReferencesMap: Map<KClass<*>, List<KClass<*>>>

    /**
     * 儲存所有，kClass的轉換器
     */
    private val referenceConverterMap: Map<ReferenceConverter.Support, ReferenceConverter>

    /**
     * provider id 對應的訂閱資訊
     */
    val providerIdToSubscriberInfoMap: Map<Long, SubscriberInfo>

    /**
     * 所有addition參數的WebSocket參數
     */
    fun getAdditionParams(): Set<String> {
        // Values are copied to a list first, then mapped; the set drops duplicates, so two
        // statuses whose params both render as "X" yield one entry.
        return additionParamMap.values.toList().map {
            it.param.getParam(Api.WebSocket)
        }.toSet()
    }

    /**
     * params[i] supplies the targets for klass[i], so both arrays must line up by index; a kClass
     * without a History configuration contributes an empty Flowable.
     */
    override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        // An empty request returns a Flowable that completes at once without touching any map.
        if (klass.isEmpty()) return Flowable.empty()
        val channelEvents = klass.mapIndexed { index, kClass ->
            /**
             * 取得config類別
             */
            val config = kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.Additional.History

            config?.let {
                // Only a MultipleDataManager can supply a cached snapshot; any other manager type,
                // or none, is treated as absent.
                val dataManager = eventDataManagerMap[kClass] as? MultipleDataManager

                /**
                 * 給定參數資訊
                 */
                val historyParams = params[index]

                if (dataManager == null) {
                    // With no manager there is nothing to replay, so the caller gets only live
                    // events.
                    getHandlerChannelEvent(it, historyParams)
                } else {
                    /**
                     * 發送所有初始資料
                     */
                    val outputs = historyParams.mapNotNull { singleParam ->
                        val latestCache = dataManager.getLatestCache(singleParam.target)
                        // Targets whose latest cache is not Cache.Multiple are skipped, so three
                        // params with one multiple cache produce one Output.
                        if (latestCache is Cache.Multiple) {
                            ChannelEvent.Message.Output(kClass, latestCache.bases)
                        } else {
                            null
                        }
                    }.toTypedArray()

                    if (outputs.isNotEmpty()) {
                        // startWithArray emits the cached outputs on subscription, ahead of any
                        // live event from the shared stream.
                        getHandlerChannelEvent(it, historyParams).startWithArray(*outputs)
                    } else {
                        getHandlerChannelEvent(it, historyParams)
                    }
                }
            } ?: Flowable.empty()
        }

        // A single stream is returned unwrapped; otherwise merge interleaves all streams and
        // completes only when every one of them does.
        return if (channelEvents.size == 1) {
            channelEvents.first()
        } else {
            /**
             * 將所有的Flowable合併
             */
            Flowable.merge(channelEvents)
        }
    }

    /**
     * 所有歷史事件共用的Flowable
     */
    private val historyEvent: Flowable<ChannelEvent> by lazy {
        // Narrows historyChannelEvent to History.Addition events on the computation scheduler and
        // shares it. doOnCancel sits before share, so it fires when the last subscriber leaves,
        // and all break points are cleared then.
        historyChannelEvent
            .observeOn(Schedulers.computation())
            .map { event -> (event is ChannelEvent.Message.History.Addition) to event }
            .filter { (isAddition, _) -> isAddition }
            .map { (_, event) -> event }
            .doOnCancel {
                /**
                 * 確保沒有資料可以收
                 */
                historyCacheStatusMap.clear()
            }
            .share()
    }

    override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        // LiquidationSignal keeps its state; for other classes the manager's data is cleared, and
        // every break point is dropped, not only those of this kClass.
        if (configuration.kClass == LiquidationSignal::class) return
        /**
         * 清除init data
         */
        eventDataManagerMap[configuration.kClass]?.onDataClear()
        /**
         * 清除根據init data產出的
         */
        historyCacheStatusMap.clear()
    }

    override fun updateChannel(klass: Array<KClass<*>>, params: Array<Array<UpdateParam>>) {
        if (klass.isEmpty()) return
        // As in getChannel, params[index] belongs to klass[index]. Only configurations whose
        // recover is Recover.History request anything, using that recover's use case.
        klass.forEachIndexed { index, kClass ->
            val config = kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.Additional.History
                ?: return@forEachIndexed

            when (val recover = config.recover) {
                is Recover.History -> {
                    val updateParams = params[index]

                    // One coroutine per kClass runs its params in order, so a slow request delays
                    // later params of the same kClass but not those of other kClasses.
                    ioScope.launch {
                        updateParams.forEach { eachParam ->
                            fetchHistoryRemoteOtherQuery(config, eachParam, recover.useCase)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 尚未有對應的Manager時建立一個
     * @param configuration Additional History
     */
    fun putEventDataManagerIfAbsent(configuration: SubscriptionConfiguration.Additional.History) {
        // An existing manager is left untouched; when missing, the registered factory builds one,
        // or NonCacheMultipleDataManager is used if the kClass has no factory.
        if (eventDataManagerMap[configuration.kClass] == null) {
            eventDataManagerMap[configuration.kClass] =
                managerFactoryMap[configuration.kClass]?.getManager(configuration) ?: NonCacheMultipleDataManager()
        }
    }

    /**
     * 以recover的類別名稱加上target組成存取目標
     */
    fun getRecoverTarget(configuration: SubscriptionConfiguration.Additional, target: String): String =
        "${configuration.recover::class.simpleName}$target"

    /**
     * 參考資料都收到訂閱成功後，補抓尚未發送的歷史
     */
    fun fetchPendingHistory(needKClass: KClass<*>, sourceKClass: KClass<*>, vararg value: String) {
        // Nothing is requested before the liquidation signal is confirmed; pending statuses stay
        // unsent, and onReceiveSubscribe calls back here once the flag is set.
        if (!isLiquidationSignalSubscribed) {
            return
        }
        // Only a source listed as a reference of needKClass can unlock its history; a success from
        // any other class returns at once.
        val references = kClassToReferencesMap[needKClass] ?: return
        if (!references.contains(sourceKClass)) {
            return
        }
        // The History configuration is needed for the fetch; any other configuration type stops
        // here.
        val configuration = kClassToConfigurationMap[needKClass] as? SubscriptionConfiguration.Additional.History
            ?: return
        // With LiquidationSignal as the source, a target is sent only once every other reference
        // for needKClass has a received marker. Any other source is checked the same way.
        val targetToStatus = value.mapNotNull { target ->
            if (sourceKClass == LiquidationSignal::class) {
                // LiquidationSignal is left out because its state is held by
                // isLiquidationSignalSubscribed, not historyReceiveMap. With references
                // [LiquidationSignal, A, B] and target "T", markers (need, A, T) and (need, B, T)
                // must both exist.
                val isAllReferenceReceived = references
                    .filter { it != LiquidationSignal::class }
                    .all { historyReceiveMap.containsKey(HistoryReceiveKey(needKClass, it, target)) }
                if (isAllReferenceReceived) {
                    // A target without a recorded status is dropped, since there is no param to
                    // fetch with.
                    additionParamMap[needKClass to target]?.let { target to it }
                } else {
                    null
                }
            } else {
                val isAllReferenceReceived = references
                    .filter { it != LiquidationSignal::class }
                    .all { historyReceiveMap.containsKey(HistoryReceiveKey(needKClass, it, target)) }
                if (isAllReferenceReceived) additionParamMap[needKClass to target]?.let { target to it } else null
            }
        }
        // Already-sent targets are removed, so a repeated success does not request the same
        // history twice.
        val unsentTargetToStatus = targetToStatus.filter { (_, status) -> !status.hasSend }
        if (unsentTargetToStatus.isEmpty()) {
            return
        }
        // The block runs only once all four processors have subscribers, per
        // doAfterAllProcessorsHaveSubscribers.
        doAfterAllProcessorsHaveSubscribers {
            val historyParams = unsentTargetToStatus.map { (_, status) -> status.param }.toTypedArray()
            putEventDataManagerIfAbsent(configuration)
            // fetchHistory starts requests only for targets that already have a break point; the
            // statuses below are marked sent either way.
            fetchHistory(configuration, historyParams)
            // Marking sent keeps later successes for the same target from fetching again until a
            // close or unsubscribe resets the status.
            unsentTargetToStatus.forEach { (target, status) ->
                additionParamMap[needKClass to target] = status.copy(hasSend = true)
            }
        }
    }

    /**
     * 只有在清算訊號已訂閱時才抓歷史，否則先記錄為未發送
     */
    private fun checkOrFetchHistory(
        history: SubscriptionConfiguration.Additional.History,
        params: Array<IHistoryParam>
    ) {
        if (isLiquidationSignalSubscribed) {
            // Each param is sorted by its WebSocket string. If some references are missing, it is
            // stored as unsent and skipped. If already sent, it is skipped. Otherwise it is
            // fetched and then stored as sent.
            val unsentParams = params.mapNotNull { param ->
                val target = param.getParam(Api.WebSocket)
                // A kClass with no reference list is dropped and leaves no status, and
                // fetchPendingHistory also returns early for it.
                val references = kClassToReferencesMap[history.kClass] ?: return@mapNotNull null
                // Here LiquidationSignal passes through the || instead of being filtered out;
                // either way it takes no part in the marker check.
                val isAllReferenceReceived = references.all { reference ->
                    reference == LiquidationSignal::class ||
                        historyReceiveMap.containsKey(HistoryReceiveKey(history.kClass, reference, target))
                }
                val key = history.kClass to target
                if (!isAllReferenceReceived) {
                    // Recording the param here is what lets fetchPendingHistory find it when the
                    // missing reference reports success.
                    additionParamMap[key] = AdditionSendStatus(false, param)
                    null
                } else if (additionParamMap[key]?.hasSend == true) {
                    null
                } else {
                    param
                }
            }.toTypedArray()
            if (unsentParams.isEmpty()) {
                return
            }
            putEventDataManagerIfAbsent(history)
            fetchHistory(history, unsentParams)
            // Each status is overwritten with the param just used, replacing any earlier param
            // under the same key.
            unsentParams.forEach { param ->
                additionParamMap[history.kClass to param.getParam(Api.WebSocket)] = AdditionSendStatus(true, param)
            }
            return
        }
        // While the liquidation signal is down, every param is stored as unsent, overwriting any
        // sent status, so the next liquidation success can pick them up through
        // fetchPendingHistory.
        params.forEach { param ->
            additionParamMap[history.kClass to param.getParam(Api.WebSocket)] = AdditionSendStatus(false, param)
        }
    }

    private fun getHistoryChannelEvent(
        history: SubscriptionConfiguration.Additional.History,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // One shared stream per configuration is kept in historyEventMap. Its first subscriber
        // runs checkOrFetchHistory with the params of the creating call, and the last cancel
        // removes the entry, so the next call builds a fresh stream.
        return historyEventMap.getOrPut(history) {
            historyEvent
                .doOnSubscribe { checkOrFetchHistory(history, params) }
                .doOnCancel { historyEventMap.remove(history) }
                .filter { event ->
                    channelEventRedirectionHandler.belongsTo(event, RedirectParam.Addition(history))
                }
                .share()
        }
    }

    private fun getReferenceChannelEvent(
        history: SubscriptionConfiguration.Additional.History,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        // toMap keeps the last param per target. Only the stream built when no entry exists
        // captures this map, so a reused stream keeps the map from its first call.
        val targetToParam = params.map { param -> param.target to param }.toMap()
        return referenceEventMap.getOrPut(history) {
            referenceEvent
                .filter { it is ChannelEvent.Message }
                .cast(ChannelEvent.Message::class.java)
                .map { message ->
                    (targetToParam.isNotEmpty() &&
                        channelEventRedirectionHandler.belongsTo(message, RedirectParam.Addition(history))) to message
                }
                .filter { (isTarget, _) -> isTarget }
                .map { (_, message) -> message }
                .cast(ChannelEvent::class.java)
                .share()
        }
    }

    /**
     * 取得與設定相符的事件，第一次建立時於訂閱後檢查歷史
     */
    fun getHandlerChannelEvent(
        configuration: SubscriptionConfiguration.Additional.History,
        params: Array<IHistoryParam>
    ): Flowable<ChannelEvent> {
        var isCreated = false
        // isCreated shows whether getOrPut ran the lambda, meaning this call built the shared
        // stream.
        val flowable = handlerEventMap.getOrPut(configuration) {
            isCreated = true
            channelEvent.filter { event ->
                channelEventRedirectionHandler.belongsTo(event, RedirectParam.Addition(configuration))
            }.doOnSubscribe {
                // On first subscription any delay job for this kClass is cancelled; history is
                // checked once channelEventProcessor has a subscriber, using the creating call's
                // params.
                removeAndCancelDelayJob(configuration.kClass)
                doAfterHasSubscribers(arrayOf<FlowableProcessor<*>>(channelEventProcessor)) {
                    checkOrFetchHistory(configuration, params)
                }
            }.doOnCancel {
                // Dropping the entry on the last cancel makes the next call build and subscribe a
                // new stream.
                handlerEventMap.remove(configuration)
            }.share()
        }
        // 已建立過的Flowable不會再觸發doOnSubscribe，需自行檢查歷史
        if (!isCreated) {
            // A reused stream never runs doOnSubscribe again, so this call's own params are
            // checked here, after all four processors have subscribers.
            doAfterAllProcessorsHaveSubscribers {
                checkOrFetchHistory(configuration, params)
            }
        }
        // Only emptiness matters: with no params every event is filtered out, and distinctBy never
        // turns a non-empty array empty.
        val distinctParams = params.distinctBy { it.target }
        return flowable.map { event ->
            distinctParams.isNotEmpty() to event
        }.filter { (isTarget, _) -> isTarget }
            .map { (_, event) -> event }
    }

    /**
     * 等所有處理器都有訂閱者後才執行
     */
    fun doAfterAllProcessorsHaveSubscribers(block: () -> Unit) {
        // Waits for channelEventProcessor, historyEventProcessor, referenceEventProcessor and the
        // websocket provider's processor together before running the block.
        doAfterHasSubscribers(
            arrayOf<FlowableProcessor<*>>(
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
     * 檢查或fetch歷史資料
     * @param configuration Additional History
     * @param params Array<IHistoryParam>
     */
    fun fetchHistory(
        configuration: SubscriptionConfiguration.Additional.History,
        params: Array<IHistoryParam>
    ) {
        // Only a recoverType whose ordinal is 4 with a Recover.History recover leads to requests;
        // every other configuration returns without work.
        if (configuration.recoverType.ordinal == 4) {
            val recover = configuration.recover as? Recover.History
            if (recover != null) {
                params.forEach { param ->
                    val recoverTarget = getRecoverTarget(configuration, param.target)
                    // saveType is derived the same way as in loadHistoryCache and
                    // insertAdditionCaches, so all three address the same rows and status entry.
                    val saveType = getSaveType(configuration.kClass, recoverTarget)
                    // The status is read before launching; a target without one returns inside the
                    // coroutine, so nothing is requested until a break point exists.
                    val status = historyCacheStatusMap[saveType]
                    ioScope.launch {
                        val breakPoint = status?.component1() ?: return@launch
                        // Fetching restarts at the recorded break point and asks for the recover's
                        // count.
                        fetchHistoryFrom(configuration, param, breakPoint, recover.count)
                    }
                }
            }
        }
    }

    /**
     * 從資料庫讀取快取的歷史，遇到不連續處記錄斷點並從遠端補抓
     */
    suspend fun loadHistoryCache(
        configuration: SubscriptionConfiguration.Additional.History,
        param: Param,
        lastBase: ChannelEvent.Message.Base,
        startTime: Long,
        requireCount: Int
    ) {
        withContext(operatorDispatcher) {
            // Reads up to requireCount cached rows from startTime, parses them, and sends the
            // longest continuous leading run; any shortfall is fetched remotely from the last sent
            // row or the gap.
            val recoverTarget = getRecoverTarget(configuration, param.target)
            // calendar.timeInMillis is the current time from CalendarUtil.taiwanTime and goes to
            // getNext along with the configuration version.
            val calendar = CalendarUtil.taiwanTime
            val saveType = getSaveType(configuration.kClass, recoverTarget)
            val cacheValues = additionDao
                .getNext(saveType, calendar.timeInMillis, configuration.version, startTime, requireCount)
                .map { it.value }
            val bases = cacheValues.map { configuration.parser.parse(it) }
            // With zero or one row there is no pair to test for continuity.
            if (bases.size <= 1) {
                // Empty cache: the break point is dropped and the full requireCount is fetched
                // from lastBase.
                if (cacheValues.isEmpty()) {
                    historyCacheStatusMap.remove(saveType)
                    fetchHistoryFrom(configuration, param, lastBase, requireCount)
                    return@withContext
                }
                historyEventProcessor.onNext(
                    ChannelEvent.Message.History.Addition(configuration.kClass, cacheValues)
                )
                // One row was sent; if more were wanted, the rest come from that row, e.g.
                // requireCount 5 sends 1 and fetches 4.
                if (requireCount > 1) {
                    historyCacheStatusMap.remove(saveType)
                    fetchHistoryFrom(
                        configuration,
                        param,
                        configuration.parser.parse(cacheValues.first()),
                        requireCount - 1
                    )
                }
                return@withContext
            }
            // Adjacent rows are compared pairwise; the first pair that continuityDefinition
            // rejects ends the batch.
            for (index in 1 until bases.size) {
                val previous = bases[index - 1]
                val current = bases[index]
                if (!configuration.continuityDefinition.define(previous, current)) {
                    // 記錄斷點，只送出連續的部分
                    val status = historyCacheStatusMap[saveType]
                    // The break point is the smaller row of the pair, and fetching restarts from
                    // the larger. For rows r0, r1, r2 with a gap between r1 and r2, r0 and r1 are
                    // sent and requireCount minus 2 rows are fetched.
                    val breakPoint = if (current > previous) previous else current
                    // An existing status changes only its first component; otherwise a new status
                    // with the flag false is created.
                    historyCacheStatusMap[saveType] = status?.copy(breakPoint) ?: HistoryCacheStatus(breakPoint, false)
                    // subList(0, index) holds every row before the gap.
                    val continuousValues = cacheValues.subList(0, index)
                    historyEventProcessor.onNext(
                        ChannelEvent.Message.History.Addition(configuration.kClass, continuousValues)
                    )
                    if (continuousValues.size < requireCount) {
                        fetchHistoryFrom(
                            configuration,
                            param,
                            if (current > previous) current else previous,
                            requireCount - continuousValues.size
                        )
                    }
                    return@withContext
                }
            }
            // All rows are continuous: they all go out and only the shortfall is fetched from the
            // last row, e.g. 3 of 10 leads to 7 more.
            historyEventProcessor.onNext(ChannelEvent.Message.History.Addition(configuration.kClass, cacheValues))
            if (cacheValues.size < requireCount) {
                fetchHistoryFrom(
                    configuration,
                    param,
                    configuration.parser.parse(cacheValues.last()),
                    requireCount - cacheValues.size
                )
            }
        }
    }

    /**
     * 依參數類型向遠端抓取指定位置之後的歷史
     */
    suspend fun fetchHistoryFrom(
        configuration: SubscriptionConfiguration.Additional.History,
        param: Param,
        base: ChannelEvent.Message.Base,
        requireCount: Int
    ) {
        withContext(operatorDispatcher) {
            // Branches are checked in order, so a value matching IHistoryParam never reaches the
            // UpdateParam branch; a Param matching neither requests nothing.
            when (param) {
                is IHistoryParam -> {
                    fetchHistoryRemoteOtherQuery(
                        configuration,
                        param,
                        Api.OtherQuery.History(base, requireCount)
                    )
                }
                is UpdateParam -> {
                    fetchHistoryRemoteOtherQuery(
                        configuration,
                        param,
                        UpdateUseCase.HistoryFromMiddle(base, requireCount)
                    )
                }
            }
        }
    }

    /**
     * Both overloads call webImpl.getOtherQuery on ioDispatcher and differ only in the query type;
     * a non-null result goes to emitHistoryData.
     */
    suspend fun fetchHistoryRemoteOtherQuery(
        configuration: SubscriptionConfiguration.Additional.History,
        param: IHistoryParam,
        otherQuery: Api.OtherQuery.History
    ) {
        withContext(ioDispatcher) {
            // A null reply ends the request; nothing is emitted or retried.
            val historyDataList = webImpl.getOtherQuery(param, otherQuery) ?: return@withContext
            emitHistoryData(configuration, param, historyDataList, otherQuery.requireCount)
        }
    }

    suspend fun fetchHistoryRemoteOtherQuery(
        configuration: SubscriptionConfiguration.Additional.History,
        param: UpdateParam,
        useCase: UpdateUseCase
    ) {
        withContext(ioDispatcher) {
            val historyDataList = webImpl.getOtherQuery(param, useCase) ?: return@withContext
            emitHistoryData(configuration, param, historyDataList, useCase.requireCount)
        }
    }

    /**
     * 將取得的歷史資料送出
     */
    suspend fun emitHistoryData(
        configuration: SubscriptionConfiguration.Additional.History,
        param: Param,
        historyDataList: List<List<String>>,
        requireCount: Int
    ) {
        withContext(operatorDispatcher) {
            // An empty list emits nothing; otherwise the whole list goes out as one Addition
            // message on operatorDispatcher.
            if (historyDataList.isEmpty()) {
                return@withContext
            }
            historyEventProcessor.onNext(
                ChannelEvent.Message.History.Addition(configuration.kClass, historyDataList)
            )
        }
    }

    /**
     * 將歷史資料寫入資料庫，不可被取消
     * @return 寫入的row id
     */
    suspend fun insertAdditionCaches(
        recoverTarget: String,
        kClass: KClass<*>,
        expiredTime: Long,
        version: Int,
        timeToValueList: List<Pair<Long, List<String>>>
    ): List<Long> = withContext(operatorDispatcher + NonCancellable) {
        // NonCancellable keeps the write going even if the caller is cancelled, so a started batch
        // is not cut off; empty input returns without touching the database.
        if (timeToValueList.isEmpty()) {
            return@withContext emptyList<Long>()
        }
        val saveType = getSaveType(kClass, recoverTarget)
        // All rows share one saveType, version and expiry; only time and value vary per pair.
        val caches = timeToValueList.map { (time, value) ->
            AdditionCache(
                saveType = saveType,
                version = version,
                value = value,
                expiredTime = expiredTime,
                time = time
            )
        }.toTypedArray()
        withContext(ioDispatcher) {
            val rowIds = additionDao.insert(*caches)
            // A mutable companion flag, off by default, read on every insert; the log compares the
            // input size with the number of row ids the DAO returns.
            if (HISTORY_CACHE_DEBUG) {
                Log.d(
                    "DatabaseDebug",
                    "Insert $saveType Data rawCount: ${timeToValueList.size}, dbRowCount: ${rowIds.size}"
                )
            }
            rowIds
        }
    }

    override fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
        // A liquidation success sets the flag and stores no historyReceiveMap marker; the flag
        // must be set first because fetchPendingHistory returns early while it is false.
        if (sourceKClass == LiquidationSignal::class) {
            isLiquidationSignalSubscribed = true
            // Params of every kClass are passed, but fetchPendingHistory drops any target without
            // a status under needKClass.
            val additionParams = additionParamMap.values.toList().map {
                it.param.getParam(Api.WebSocket)
            }.toTypedArray()
            fetchPendingHistory(needKClass, sourceKClass, *additionParams)
            return
        }
        // The marker is stored before the RealTime check, so it counts toward later checks even
        // when nothing is fetched now.
        historyReceiveMap[HistoryReceiveKey(needKClass, sourceKClass, subscription.value)] = Any()
        val realTime = kClassToConfigurationMap[sourceKClass] as? SubscriptionConfiguration.RealTime
        if (realTime != null) {
            val additionParams = getAdditionParams()
            // Only a RealTime source whose subscription belongs to the current addition params
            // triggers a fetch, limited to this subscription's value.
            if (channelEventRedirectionHandler.belongsTo(subscription, RedirectParam.RealTime(realTime, additionParams))) {
                fetchPendingHistory(needKClass, sourceKClass, subscription.value)
            }
        }
    }

    override fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        // The providerId maps to the class and target being dropped; an unknown id is ignored.
        val info = providerIdToSubscriberInfoMap[unSubscription.providerId] ?: return
        // Losing the liquidation signal resets every status to unsent, as a close does, but keeps
        // historyReceiveMap markers.
        if (info.kClass == LiquidationSignal::class) {
            isLiquidationSignalSubscribed = false
            for ((key, sendStatus) in additionParamMap) {
                additionParamMap.replace(key, sendStatus, sendStatus.copy(hasSend = false))
            }
            return
        }
        // A non-RealTime source returns before its marker is removed, so that marker stays.
        val realTime = kClassToConfigurationMap[sourceKClass] as? SubscriptionConfiguration.RealTime ?: return
        val additionParams = getAdditionParams()
        // Without the marker the target fails the all-references check until that source succeeds
        // again.
        historyReceiveMap.remove(HistoryReceiveKey(needKClass, sourceKClass, info.value))
        if (channelEventRedirectionHandler.belongsTo(unSubscription, RedirectParam.RealTime(realTime, additionParams))) {
            val key = needKClass to info.value
            // Statuses are reset only while the liquidation signal is up; while it is down no
            // fetch can happen anyway.
            if (isLiquidationSignalSubscribed) {
                // Copy-then-put leaves an absent key absent, so no status is created here.
                additionParamMap[key]?.copy(hasSend = false)?.let {
                    additionParamMap[key] = it
                }
            }
        }
    }

    companion object {
        /**
         * 是否輸出資料庫除錯訊息
         */
        var HISTORY_CACHE_DEBUG: Boolean = false
    }
}
