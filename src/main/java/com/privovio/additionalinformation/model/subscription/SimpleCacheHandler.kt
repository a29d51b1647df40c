/*
 * Serves channel events for additional-information subscriptions and pulls their full history once
 * the liquidation signal subscription is confirmed. getChannel builds one shared,
 * redirect-filtered flowable per configuration, prepends any cached single values, and feeds
 * history events into the live channel. onReceiveSubscribe and onReceiveUnsubscribe toggle a
 * volatile flag that gates history delivery, and subscribedFlags records per class whether history
 * was already requested. History comes from the local cache while its strategy is valid, otherwise
 * from the web, and is then stored locally. refreshAdditionData clears a manager and forces a
 * refetch after a fixed delay.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.remote.Recover
import androidx.annotation.VisibleForTesting
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.SimpleDataManager
import com.privovio.additionalinformation.model.local.AdditionDao
import com.privovio.additionalinformation.model.local.StrategyDao
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Subclasses inherit every stream, cache and callback here; all overrides except onReceiveClose
 * and the subscription callbacks are final, so channel assembly and refresh cannot be altered
 * downstream.
 */
abstract class SimpleCacheHandler(
    webSocketProvider: IWebSocketProvider,
    webImpl: AdditionalInformationRevisitWeb,
    kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    strategyDao: StrategyDao,
    additionDao: AdditionDao,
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
     * TEMP_COMMODITY_DELAY_FETCH_WAIT_TIME is 30 * 1000 = 30,000 ms, the delay refreshAdditionData
     * waits before refetching.
     */
    companion object {
        // 臨時延遲清除商品資料重撈的時間
        const val TEMP_COMMODITY_DELAY_FETCH_WAIT_TIME = 30 * 1000L
    }

    /**
     * 是否已收到訂閱訊號塔的訂閱回覆
     */
    @Volatile
    var receiveLiquidationSignalSubscription: Boolean = false

    // 共用的歷史事件來源
    private val historyChannelEventSource by lazy {
        // Each event is paired with the flag as read on the computation thread and dropped while
        // it is false, so history pushed before the signal subscription succeeds never arrives;
        // share keeps one upstream, and cancelling it clears historyEventMap.
        historyChannelEvent.observeOn(Schedulers.computation())
            .map { event -> event to receiveLiquidationSignalSubscription }
            .filter { (_, received) -> received }
            .map { (event, _) -> event }
            .doOnCancel { historyEventMap.clear() }
            .share()
    }

    // 各 KClass 是否已取得歷史資料
    private val subscribedFlags by lazy { ConcurrentHashMap<KClass<*>, Boolean>() }

    /**
     * Decides which configuration an event belongs to, used by both the history and the live
     * filters below.
     */
    private val redirectionHandler by lazy { ChannelEventRedirectionHandler() }

    /**
     * Absent or false means history is still owed; setting false while unsubscribed lets a later
     * call fetch once the flag turns true. The flag is set to true right after launching the
     * fetch, before it completes, so repeated calls launch only one fetch.
     */
    private fun checkOrFetchHistory(kClass: KClass<*>, configuration: SubscriptionConfiguration) {
        if (!receiveLiquidationSignalSubscription) {
            subscribedFlags[kClass] = false
        } else if (subscribedFlags[kClass] != true) {
            ensureDataManager(configuration)
            refetchHistory(configuration, false)
            subscribedFlags[kClass] = true
        }
    }

    /**
     * getOrPut keeps one shared filtered flowable per configuration, so every subscriber of a
     * class reuses the same history stream until the delayed-cancel block removes the entry.
     */
    private fun getHistoryChannelEvent(
        kClass: KClass<*>,
        configuration: SubscriptionConfiguration.Additional
    ): Flowable<ChannelEvent> {
        return historyEventMap.getOrPut(configuration) {
            historyChannelEventSource
                .doOnSubscribe {
                    // A new subscriber removes any pending delayed removal for this class, keeping
                    // the cached stream alive.
                    removeAndCancelDelayJob(kClass)
                }.doOnCancel {
                    delayOnCancel(kClass, block = {
                        historyEventMap.remove(configuration)
                    })
                }.filter {
                    // Only history events that the redirection handler assigns to this
                    // configuration pass.
                    redirectionHandler.belongsTo(it, RedirectParam.Addition(configuration))
                }
                .share()
        }
    }

    /**
     * An existing manager is kept as it is; only a missing one is replaced with a
     * SimpleDataManager built from the configuration's finder and parser.
     */
    fun ensureDataManager(configuration: SubscriptionConfiguration) {
        val manager =
            eventDataManagerMap[configuration.kClass] as? BaseDataManager
        if (manager == null) {
            eventDataManagerMap[configuration.kClass] =
                SimpleDataManager(configuration.targetFinder, configuration.parser)
        }
    }

    /**
     * 此 function 會在 channel、history 與 websocket 的 processor 都有訂閱者時執行 block 裡面的內容
     */
    private fun runWhenSubscribed(block: () -> Unit) =
        doAfterHasSubscribers(
            *arrayOf(
                channelEventProcessor,
                historyEventProcessor,
                this.webSocketProvider.processor
            ) ,
            block = block
        )

    /**
     * Non-Additional configurations, or other recover types, do nothing. The fetch runs in the IO
     * scope, so this returns before any history is emitted.
     */
    fun refetchHistory(configuration: SubscriptionConfiguration, force: Boolean) {
        // 僅第二種回補方式 (ordinal 1) 需要拉取歷史資料
        if (configuration.recoverType.ordinal == 1
            && configuration is SubscriptionConfiguration.Additional
        ) {
            getIoScope().launch {
                fetchHistory(configuration, configuration.getSaveSuffix(), force)
            }
        }
    }

    /**
     * Get related events
     *
     * @param kClass related kClass
     *
     * @return event
     */
    private fun getHandlerEvent(kClass: KClass<*>): Flowable<ChannelEvent> {
        // An unknown class or a non-Additional configuration yields an empty flowable, so
        // getChannel completes such sources immediately.
        return when (val configuration = kClassToConfigurationMap[kClass]) {
            is SubscriptionConfiguration.Additional -> {
                // A cached stream is reused; otherwise a new one is built and stored, and
                // putIfAbsent returns whichever instance was stored first, so concurrent callers
                // end up sharing one.
                handlerEventMap[configuration] ?: channelEvent
                    .filter {
                        redirectionHandler.belongsTo(it, RedirectParam.Addition(configuration))
                    }.doOnSubscribe {
                        removeAndCancelDelayJob(kClass)
                        // History events are pushed into channelEventProcessor only once it has
                        // subscribers, so they pass through the same live channel and redirection
                        // filter. The disposable is keyed by kClass and dropped on delayed cancel.
                        this@SimpleCacheHandler.doAfterHasSubscribers(
                            *arrayOf(channelEventProcessor),
                            block = {
                                getHistoryChannelEvent(kClass, configuration).subscribe {
                                    channelEventProcessor.onNext(it)
                                }.addDisposable(kClass)
                            }
                        )
                    }.doOnCancel {
                        // The delayed block drops the history subscription stored under this class
                        // and the cached stream together, so the next subscriber rebuilds both.
                        delayOnCancel(kClass, block = {
                            removeDisposable(kClass)
                            handlerEventMap.remove(configuration)
                        })
                    }
                    .share()
                    .let {
                        handlerEventMap.putIfAbsent(configuration, it) ?: it
                    }
            }
            else -> Flowable.empty()
        }
    }

    /**
     * For each class, the Single entries in its data manager are unwrapped to their base values; a
     * non-empty list is emitted first as an Output message, then live events follow.
     */
    final override fun getChannel(
        klass: Array<KClass<*>>,
        params: Array<Array<IHistoryParam>>
    ): Flowable<ChannelEvent> {
        // An empty request completes immediately and never touches the handler caches.
        if (klass.isEmpty()) {
            return Flowable.empty()
        }

        val channelEventFlowableSources = klass.map { kClass ->
            eventDataManagerMap[kClass]?.getAllCache()?.filterIsInstance<Cache.Single>()?.map {
                it.base
            }.let { response ->
                if (!response.isNullOrEmpty()) {
                    getHandlerEvent(kClass).startWith(
                        ChannelEvent.Message.Output(
                            kClass,
                            response
                        )
                    )
                } else {
                    getHandlerEvent(kClass)
                }
            }
        }

        // When the source count equals SINGLE_SIZE the lone flowable is returned as is; otherwise
        // all are merged, so events of different classes interleave.
        return if (channelEventFlowableSources.size == SINGLE_SIZE) {
            channelEventFlowableSources.first()
        } else {
            Flowable.merge(channelEventFlowableSources)
        }
    }

    /**
     * Emits the whole list of [configuration] as a history event: from the local cache while its
     * strategy is still valid (unless [force]), else from the web, which is then cached under
     * [suffix] (unless the strategy is [CacheStrategy.Non]). A failed request is emitted as an error.
     */
    private suspend fun fetchHistory(configuration: SubscriptionConfiguration.Additional, suffix: String, force: Boolean) {
        // Only Recover.All configurations fetch; any other recover type returns without emitting
        // anything.
        val recover = configuration.recover as? Recover.All ?: return
        val now = CalendarUtil.taiwanTime
        val type = configuration.kClass.getSaveType(suffix)
        // With force set, or an invalid strategy, the DAO is not read, the list stays empty and
        // the web branch below runs.
        val cached = if (!force && checkCacheStrategy(suffix, configuration, now)) {
            withContext(ioDispatcher) { additionDao.getAll(type, now.timeInMillis, configuration.version) }.map { it.value }
        } else {
            emptyList()
        }
        // An empty cache, even one whose strategy is valid, falls through to the web request.
        val history = cached.ifEmpty {
            val result = webImpl.getAll(webImpl.setting.domainUrl, webImpl.servicePath.all, recover.columns, recover.typeName, emptyList())
            // Because ifEmpty is inline, this return leaves fetchHistory itself, so after an error
            // no History event and no cache write follow.
            val data = result.getOrElse {
                historyEventProcessor.onNext(ChannelEvent.Error(configuration.kClass, it))
                return
            }
            // With CacheStrategy.Non the data is emitted but neither the strategy nor the values
            // are saved, so the next fetch goes to the web again.
            if (configuration.cacheStrategy != CacheStrategy.Non) {
                val expiredTime = cacheTimeCalculator.getExpiredTime(now, configuration.cacheStrategy)
                saveToLocalStrategy(expiredTime, suffix, configuration.kClass, configuration.version)
                saveToAdditionCache(data, suffix, configuration.kClass, expiredTime.timeInMillis, configuration.version)
            }
            data
        }
        historyEventProcessor.onNext(ChannelEvent.Message.History.Addition(configuration.kClass, history))
    }

    /**
     * The suffix is the simple class name of the recover object, so a Recover.All configuration
     * saves under "All"; a class without a simple name yields "null".
     */
    @VisibleForTesting
    fun SubscriptionConfiguration.Additional.getSaveSuffix(): String =
        recover::class.simpleName.toString()

    /**
     * Clearing the flag stops history delivery at once; every known class is then marked false so
     * its history is fetched again after the next subscription, and an empty map is left
     * untouched.
     */
    override fun onReceiveClose() {
        receiveLiquidationSignalSubscription = false
        // 連線關閉後，將消息狀態重置
        subscribedFlags.mapValues { false }
            .takeIf { it.isNotEmpty() }
            ?.let {
                subscribedFlags.clear()
                subscribedFlags.putAll(it)
            }
    }

    /**
     * Only subscriptions whose source is LiquidationSignal are handled; all others return
     * untouched.
     */
    override fun onReceiveSubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        subscription: ChannelEvent.Subscription.Subscribe.Success
    ) {
        // 是否為該Handler在乎的需求，若是則進行相應的行為，否則 do nothing，讓其他類別處理。
        if (sourceKClass != LiquidationSignal::class) {
            return
        }
        // 接收到訊號塔通道訂閱成功
        receiveLiquidationSignalSubscription = true
        // 確認是否已要求所有訂閱詢問
        if (receiveLiquidationSignalSubscription) {
            // The history check waits until the channel, history and websocket processors all have
            // subscribers, so events emitted by the fetch are not pushed into a processor with
            // nobody listening.
            val configuration = kClassToConfigurationMap[needKClass]
            if (configuration != null) {
                runWhenSubscribed { checkOrFetchHistory(needKClass, configuration) }
            }
        }
    }

    /**
     * Unsubscribing from the liquidation signal resets the flag and marks every class false, like
     * onReceiveClose.
     */
    override fun onReceiveUnsubscribe(
        needKClass: KClass<*>,
        sourceKClass: KClass<*>,
        unSubscription: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        // 是否為該Handler在乎的需求，若是則進行相應的行為，否則 do nothing，讓其他類別處理。
        if (sourceKClass != LiquidationSignal::class) {
            return
        }
        receiveLiquidationSignalSubscription = false
        // 將該需求的訂閱被取消，清空訂閱狀態
        subscribedFlags.mapValues { false }
            .let {
                subscribedFlags.clear()
                subscribedFlags.putAll(it)
            }
    }

    /**
     * The manager's data is cleared now, while the refill waits 30,000 ms and then forces a web
     * fetch that ignores the cache.
     */
    final override fun refreshAdditionData(configuration: SubscriptionConfiguration) {
        // 清除快取
        val manager = this@SimpleCacheHandler.eventDataManagerMap[configuration.kClass] as? BaseDataManager
        manager?.onDataClear()
        // 30秒後重撈
        getIoScope().launch {
            // NonCancellable keeps the delay and the refetch running even if the IO scope is
            // cancelled during the wait.
            withContext(NonCancellable) {
                delay(TEMP_COMMODITY_DELAY_FETCH_WAIT_TIME)
                // 確保DataManager存在，保證getChannel時防呆能夠給予資料，且需要增補
                ensureDataManager(configuration)
                // 確保背景會主動拉取資料填充DataManager
                refetchHistory(configuration, true)
            }
        }
    }
}
