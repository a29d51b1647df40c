/*
 * Tracks, for each pair of event class and web-socket param, whether history for that param has
 * been requested, and requests it only after the liquidation signal subscription is confirmed.
 * getChannel builds one flowable per requested class: cached single values are emitted first, then
 * live channel events cut down to the requested targets. The close, subscribe and unsubscribe
 * callbacks flip the liquidation flag and the per-param hasSend flags, so that missing history is
 * requested again later. Shared flowables live in handlerEventMap and historyEventMap. Cancelling
 * one schedules its removal through delayOnCancel, and a new subscription first cancels that
 * pending removal.
 */
package com.privovio.additionalinformation.model.subscription

import androidx.annotation.VisibleForTesting
import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.SimpleDataManager
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * With history handler.
 *
 * @param providerIdToSubscriberInfoMap maintain all subscribe/unsubscribe information
 */
abstract class TargetCacheHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
    val providerIdToSubscriberInfoMap: Map<Long, SubscriberInfo>,
    /**
     * Operator dispatcher.
     */
    operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    /**
     * Io dispatcher.
     */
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
     * Indicate whether liquidation signal is already subscriber.
     */
    @Volatile
    var receiveLiquidationSignalSubscription: Boolean = false

    /**
     * Keyed by event class plus the param as rendered by getParam(Api.WebSocket). The value
     * records whether history for that param was requested and keeps the original IHistoryParam
     * for later requests. It is written from the subscription callbacks, from blocks run through
     * runWhenSubscribed and from refresh coroutines.
     */
    private val additionParamMap: ConcurrentHashMap<Pair<KClass<*>, String/*param*/>, AdditionSendStatus> by lazy {
        ConcurrentHashMap()
    }

    /**
     * Decides whether a channel event or a subscription result belongs to a given addition or
     * real-time configuration.
     */
    private val redirectionHandler by lazy { ChannelEventRedirectionHandler() }

    /**
     * Converts each history event into an Output that carries its single base. A null event, or a
     * failure while building the Output, becomes Failed and is filtered out below, so subscribers
     * only ever see Output. share() keeps one upstream for all subscribers, and clearCollection
     * runs when that upstream is cancelled.
     */
    private val historyChannelEvents by lazy {
        this.getHistoryChannelEvent()
            .observeOn(Schedulers.computation())
            .map {
                // A non-null event keeps its own class and param in the Failed fallback; a null
                // event falls through to the generic Failed after the elvis.
                it?.run {
                    try {
                        val channelEvent = ChannelEvent.Message.Output(
                            this.klass,
                            listOf(this.base)
                        )
                        channelEvent
                    } catch (ignore: Exception) {
                        // Returning null here sends control to the Failed branch, which the later
                        // filter drops.
                        null
                    } ?: ChannelEvent.Failed(
                        base = this.base,
                        kClass = this.klass,
                        param = this.param,
                        errorMessage = ErrorMessage(reason = "")
                    )
                } ?: ChannelEvent.Failed(
                    base = "handlerError".toByteArray(),
                    errorMessage = ErrorMessage(reason = "null history event")
                )
            }
            .filter { it !is ChannelEvent.Failed }
            .map { message -> message as ChannelEvent.Message.Output }
            .doOnCancel { clearCollection() }
            .share()
    }

    /**
     * Register [BaseDataManager] by [SubscriptionConfiguration].
     */
    private fun registerDataManager(configuration: SubscriptionConfiguration) {
        // A manager is created only when none exists, so an existing manager and its cache survive
        // repeated registration.
        if (eventDataManagerMap[configuration.kClass] == null) {
            eventDataManagerMap[configuration.kClass] =
                SimpleDataManager(
                    configuration.targetFinder,
                    configuration.parser
                )
        }
    }

    /**
     * Mark the params as not sent while the liquidation signal is not subscribed,
     * otherwise fetch history when some params are not sent yet.
     */
    private fun checkOrFetchHistory(
        configuration: SubscriptionConfiguration,
        params: Array<IHistoryParam>
    ) {
        // Before the liquidation signal is confirmed, every param is stored as unsent, overwriting
        // any earlier status, so fetchMissingHistory can pick it up once the confirmation arrives.
        if (!receiveLiquidationSignalSubscription) {
            params.forEach {
                additionParamMap[configuration.kClass to it.getParam(Api.WebSocket)] =
                    AdditionSendStatus(
                        hasSend = false,
                        param = it
                    )
            }
        } else {
            // A param with no entry counts as unsent. Example: with A already marked sent, params
            // [A, B] leave only B to fetch.
            val needRequestParams = params.filter {
                additionParamMap[configuration.kClass to it.getParam(Api.WebSocket)]?.hasSend != true
            }.toTypedArray()
            if (needRequestParams.isNotEmpty()) {
                registerDataManager(
                    configuration
                )
                // The fetch is launched asynchronously, so the params below are marked as sent
                // before the request finishes.
                launchHistoryFetch(
                    configuration = configuration,
                    params = needRequestParams,
                    force = false
                )
                needRequestParams.forEach {
                    additionParamMap[configuration.kClass to it.getParam(Api.WebSocket)] =
                        AdditionSendStatus(
                            hasSend = true,
                            param = it
                        )
                }
            }
        }
    }

    /**
     * Shared history events of [kClass] for the given configuration.
     */
    private fun getHistoryChannelEvent(
        kClass: KClass<*>,
        additional: SubscriptionConfiguration.Additional,
        params: Array<IHistoryParam>
    ) = historyEventMap.getOrPut(additional) {
        // One shared flowable is kept per Additional configuration. Subscribing cancels any
        // pending delayed removal for the class and then records or fetches history for the
        // params.
        historyChannelEvents
            .doOnSubscribe {
                removeAndCancelDelayJob(kClass)
                checkOrFetchHistory(additional, params)
            }
            .doOnCancel {
                // Removal is deferred through delayOnCancel, so a quick resubscribe can still
                // reuse the cached entry.
                delayOnCancel(kClass) {
                    historyEventMap.remove(additional)
                }
            }
            .filter { event -> event.kClass == kClass }
            .share()
    }

    /**
     * Do history fetch function. Fetch history for not send to server data.
     *
     * @param param param is not send.
     */
    private fun fetchMissingHistory(
        kClass: KClass<*>,
        vararg param: String
    ) {
        // Nothing is requested until the liquidation signal is confirmed or when the class has no
        // configuration.
        if (param.isEmpty()) return
        if (!receiveLiquidationSignalSubscription) return
        val configuration = kClassToConfigurationMap[kClass] ?: return
        // Only keys already recorded for this class are kept; keys with no status are dropped
        // here.
        val paramData = param.map { key -> key to additionParamMap[kClass to key] }
            .filter { it.second != null }
            .map {
                // After the null filter above the status is always present, so the elvis only
                // narrows the type.
                it.first to (it.second ?: return)
            }
            .filter { !it.second.hasSend }
        if (paramData.isEmpty()) return

        // The fetch and the marking are deferred through runWhenSubscribed instead of running
        // immediately.
        runWhenSubscribed {
            val additionParamArray = paramData.map { it.second.param }.toTypedArray()
            registerDataManager(configuration)
            launchHistoryFetch(
                configuration,
                additionParamArray,
                force = false
            )
            paramData
                .forEach {
                    // The status is re-keyed by the original string, and only the flag changes.
                    additionParamMap[kClass to it.first] = it.second.copy(hasSend = true)
                }
        }
    }

    /**
     * Launch after subscription.
     *
     * @param block the action after subscription.
     */
    private fun runWhenSubscribed(block: () -> Unit) {
        // Hands block to doAfterHasSubscribers, with the channel, history and web-socket
        // processors as targets.
        doAfterHasSubscribers(
            targetProcessor = arrayOf(
                channelEventProcessor,
                historyEventProcessor,
                webSocketProvider.processor
            ),
            block = block
        )
    }

    /**
     * Fetch history for the configuration when its recover type needs it.
     *
     * @param configuration config
     * @param params request to server data
     * @param force cache if have cache or not
     */
    private fun launchHistoryFetch(
        configuration: SubscriptionConfiguration,
        params: Array<IHistoryParam>,
        force: Boolean
    ) {
        // History is fetched only for TARGET recovery with an Additional configuration. RealTime
        // configurations and other recover types do nothing. force is passed to fetchStrategy
        // unchanged.
        when (configuration.recoverType) {
            /**
             * Only target recover fetches history.
             */
            Information.Recover.TARGET -> {
                when (configuration) {
                    is SubscriptionConfiguration.Additional -> {
                        getIoScope().launch {
                            fetchStrategy(
                                configuration = configuration,
                                force = force,
                                historyParams = params
                            )
                        }
                    }
                    is SubscriptionConfiguration.RealTime -> Unit
                }
            }
            else -> Unit // Do nothing
        }
    }

    /**
     * Returns the live events for one addition, trimmed to the targets of params. hasAllNeedCache
     * tells whether the caller already had a cached value for every param.
     */
    private fun createSubscriptionFlow(
        params: Array<IHistoryParam>,
        additional: SubscriptionConfiguration.Additional,
        hasAllNeedCache: Boolean
    ): Flowable<ChannelEvent> {
        // The set of requested targets used by the trimming step below.
        val needUpdateParam = params.map { it.target }.distinct().toSet()
        var isNewFlowable = false
        // The shared flowable is reused when present; otherwise one is built and stored.
        val sharedFlowable = handlerEventMap[additional] ?: let {
            isNewFlowable = true
            val flowable = channelEvent
                .filter { redirectionHandler.belongsTo(it, RedirectParam.Addition(additional)) }
                .doOnSubscribe {
                    removeAndCancelDelayJob(additional.kClass)
                    doAfterHasSubscribers(
                        targetProcessor = arrayOf(channelEventProcessor)
                    ) {
                        // Once channelEventProcessor has subscribers, a Unit is pushed to
                        // historyEventProcessor.
                        historyEventProcessor.onNext(Unit)
                    }
                }
                .doOnCancel {
                    delayOnCancel(additional.kClass) {
                        removeDisposable(additional.kClass)
                        handlerEventMap.remove(additional)
                    }
                }
                .share()
            // If another caller stored a flowable first, putIfAbsent returns that one and it is
            // used instead of this one.
            handlerEventMap.putIfAbsent(additional, flowable) ?: flowable
        }
        // Only a reused flowable with incomplete cache triggers a history check here; a new
        // flowable relies on its doOnSubscribe.
        if (!isNewFlowable && !hasAllNeedCache) {
            runWhenSubscribed {
                checkOrFetchHistory(additional, params)
            }
        }
        return sharedFlowable
            .map {
                // Output messages are trimmed to bases whose target was requested. Example: with
                // bases for X and Y and requested {X}, an Output with only X is passed on; with
                // requested {Z}, the message is dropped. Events that are not Output pass
                // unchanged.
                if (it is ChannelEvent.Message.Output) {
                    var hasOverParam = false
                    val newCollectionMessage = it.collection.filter { base ->
                        val content = additional.targetFinder.getTarget(base)
                        if (content in needUpdateParam) {
                            true
                        } else {
                            hasOverParam = true
                            false
                        }
                    }
                    if (hasOverParam) {
                        if (newCollectionMessage.isNotEmpty()) {
                            true to it.copy(collection = newCollectionMessage)
                        } else {
                            false to it
                        }
                    } else {
                        true to it
                    }
                } else {
                    true to it
                }
            }
            .filter { (needUse, _) -> needUse }
            .map { (_, message) -> message }
    }

    /**
     * Get channel event.
     */
    final override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        // An empty class array yields an empty flowable without touching any map.
        if (klass.isEmpty()) return Flowable.empty()
        return klass.mapIndexed { index, kClass ->
            val additional = kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.Additional
            val dataManager = eventDataManagerMap[kClass]
            when {
                additional != null -> {
                    // params is read by the same index as klass, so it needs at least as many
                    // entries as klass.
                    val requestParams = params[index]
                    // Without a data manager there can be no cache, so the flow is built with
                    // hasAllNeedCache false.
                    if (dataManager == null) {
                        createSubscriptionFlow(
                            params = requestParams,
                            additional = additional,
                            hasAllNeedCache = false
                        )
                    } else {
                        // Looks up the latest cache for each param's target, and only Cache.Single
                        // entries become Output events.
                        val paramToOutput = requestParams.mapNotNull {
                            dataManager.getLatestCache(it.target)
                        }.mapNotNull {
                            if (it is Cache.Single) {
                                ChannelEvent.Message.Output(
                                    kClass = additional.kClass,
                                    collection = listOf(it.base)
                                )
                            } else {
                                null
                            }
                        }.toTypedArray()
                        // The cache is complete only when every param produced a single cache.
                        // Example: 3 params with 2 cached gives false, so history is checked for
                        // the reused flow.
                        createSubscriptionFlow(
                            params = requestParams,
                            additional = additional,
                            hasAllNeedCache = paramToOutput.size == requestParams.size
                        ).let {
                            if (paramToOutput.isNotEmpty()) {
                                // Cached values are emitted before any live event.
                                it.startWithArray(*paramToOutput)
                            } else {
                                it
                            }
                        }
                    }
                }
                else -> Flowable.empty()
            }
        }.let {
            // A single class returns its flowable directly; otherwise all are merged, and classes
            // without an Additional configuration contribute empty flowables.
            if (it.size == 1) {
                it.first()
            } else {
                Flowable.merge(it)
            }
        }
    }

    /**
     * Get save file suffix.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun SubscriptionConfiguration.Additional.getSaveSuffix(
        params: Array<IHistoryParam>
    ): String {
        // Joins each param's Target form with "_" and prefixes it with the simple class name of
        // recover. Example: params p1 and p2 give the recover class name followed by p1_p2.
        val paramString = params.joinToString(separator = "_") { it.getParam(Api.Target) }
        return "${this.recover::class.simpleName}$paramString"
    }

    /**
     * Get all params in [additionParamMap].
     */
    private fun getSubscribedParams(): Set<String> =
        additionParamMap.values.map { it.param.getParam(Api.WebSocket) }.toSet()

    /**
     * Do when client receive close frame.
     *
     */
    override fun onReceiveClose() {
        // Clearing the flag and the hasSend flags means history is requested again after the next
        // liquidation signal confirmation.
        receiveLiquidationSignalSubscription = false
        for ((key, status) in additionParamMap) {
            // replace with the expected old status leaves an entry alone if it changed since it
            // was read during the loop.
            additionParamMap.replace(key, status, status.copy(hasSend = false))
        }
    }

    /**
     * Do when receive success subscription.
     *
     * @receive [ChannelEvent.Subscription.Subscribe.Success]
     * @param needKClass need [KClass]
     * @param sourceKClass source [KClass] need value from.
     * @param subscription the received subscription.
     */
    override fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
        // A confirmed liquidation signal enables requests and retries every recorded param. The
        // lookups inside fetchMissingHistory use needKClass, so only that class's entries are
        // fetched.
        if (sourceKClass == LiquidationSignal::class) {
            receiveLiquidationSignalSubscription = true
            val params = additionParamMap.values.map { it.param.getParam(Api.WebSocket) }
                .toTypedArray()
            fetchMissingHistory(
                kClass = needKClass,
                param = *params
            )
            return
        }
        // Other confirmations are handled only for real-time source configurations.
        val configuration =
            kClassToConfigurationMap[sourceKClass] as? SubscriptionConfiguration.RealTime ?: return
        val subscribedParams = getSubscribedParams()
        // Matches the subscription against the currently recorded web-socket params.
        val belongTo = redirectionHandler.belongsTo(
            subscription,
            RedirectParam.RealTime(
                configuration = configuration,
                webSocketParams = subscribedParams
            )
        )
        if (belongTo) {
            // Only the confirmed value is checked for missing history.
            fetchMissingHistory(needKClass, subscription.value)
        }
    }

    /**
     * Do when receive success unsubscription.
     *
     * @receive [ChannelEvent.Subscription.Unsubscribe.Success]
     * @param needKClass need [KClass]
     * @param sourceKClass source [KClass] need value from.
     * @param unSubscription the received unsubscription.
     */
    override fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        // Unsubscriptions are resolved through the provider id, and unknown providers are ignored.
        val subscriberInfo =
            providerIdToSubscriberInfoMap[unSubscription.providerId] ?: return
        // Losing the liquidation signal disables requests until the next confirmation and marks
        // every param as unsent.
        if (subscriberInfo.kClass == LiquidationSignal::class) {
            receiveLiquidationSignalSubscription = false
            // 全部重設成沒送過
            for ((key, status) in additionParamMap) {
                additionParamMap.replace(key, status, status.copy(hasSend = false))
            }
            return
        }
        val configuration =
            kClassToConfigurationMap[sourceKClass] as? SubscriptionConfiguration.RealTime ?: return
        val subscribedParams = getSubscribedParams()
        val belongTo = redirectionHandler.belongsTo(
            unSubscription,
            RedirectParam.RealTime(
                configuration = configuration,
                webSocketParams = subscribedParams
            )
        )
        if (belongTo) {
            // 重設該 key 為未送出去
            val key = needKClass to subscriberInfo.value
            // The reset applies only while the liquidation signal is active and only to a key
            // already recorded, so no new entry is created.
            if (receiveLiquidationSignalSubscription) {
                additionParamMap[key]?.copy(hasSend = false)?.let {
                    additionParamMap[key] = it
                }
            }
        }
    }

    /**
     * Refresh addition data manager after 30 sec.
     *
     * @param configuration config
     */
    final override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        // The manager's data is cleared immediately, while the refetch waits for the delay.
        eventDataManagerMap[configuration.kClass]?.onDataClear()
        additionParamMap.values
            .map { it.param }
            .takeIf { it.isNotEmpty() }
            ?.let { additionParams ->
                getIoScope().launch {
                    // NonCancellable keeps the 30-second wait and the forced fetch going even if
                    // the IO scope is cancelled.
                    withContext(NonCancellable) {
                        delay(30_000)
                        registerDataManager(
                            configuration
                        )
                        // Every recorded param is refetched for this configuration, whatever class
                        // it was recorded under, with force set so that cached data is bypassed.
                        launchHistoryFetch(
                            configuration = configuration,
                            params = additionParams.toTypedArray(),
                            force = true
                        )
                    }
                }
            }
    }

    companion object
}
