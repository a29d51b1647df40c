/*
 * Builds the per-configuration real-time signal streams on top of the cache handler it extends,
 * merging web-socket messages, downloaded history and cached snapshots into one Flowable of
 * ChannelEvent per request. getChannel resolves each requested class to a real-time configuration,
 * replays the latest cached outputs that are already subscribed, then hands over to
 * getRealTimeChannel. That stream is shared per configuration in handlerEventMap and filtered per
 * caller down to its own target values. onSubscribe and the status pipeline record channel state
 * in subscribeChannelMap and subscribeValuesMap, which isEventBelongsTo later reads to decide
 * which provider's events belong to a configuration.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.Cache
import com.privovio.additionalinformation.model.datamanager.ISignalParser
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
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class SignalSubscriptionHandler(
  webSocketProvider: IWebSocketProvider,
  webImpl: AdditionalInformationRevisitWeb,
  kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
  eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
  strategyDao: StrategyDao,
  additionDao: AdditionDao,
  private val managerFactoryMap: Map<KClass<*>, MultipleDataManager.Factory>,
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
   * Lazily created cache of status streams, one per configuration, so repeated requests share a
   * single upstream; an entry is dropped when its stream is cancelled.
   */
  private val statusChannelEventMap: ConcurrentHashMap<SubscriptionConfiguration.RealTime, Flowable<ChannelEvent>> by lazy {
    ConcurrentHashMap()
  }

  /**
   * Per-configuration cache of decoded real-time streams, filled by getRealTimeChannelEvent and
   * shared the same way.
   */
  private val realTimeChannelEventMap: ConcurrentHashMap<SubscriptionConfiguration.RealTime, Flowable<ChannelEvent>> by lazy {
    ConcurrentHashMap()
  }

  /**
   * Single history stream shared by every real-time configuration; events are delivered on the
   * computation scheduler and split per configuration in getHistoryChannelEvent.
   */
  private val historyEvent: Flowable<ChannelEvent> by lazy {
    historyChannelEvent
      .observeOn(Schedulers.computation())
      .map { event ->
        event
      }
      .filter { true }
      .map { event ->
        event
      }
      .share()
  }

  private val redirectionHandler: ChannelEventRedirectionHandler by lazy {
    ChannelEventRedirectionHandler()
  }

  /**
   * 取得 SignalParser
   */
  abstract fun getSignalParserMap(): Map<KClass<*>, ISignalParser>

  /**
   * Creates a data manager only when none is registered for the class, preferring the factory
   * mapped to that class and falling back to a NonCacheMultipleDataManager.
   */
  private fun createEventDataManager(configuration: SubscriptionConfiguration) {
    if (eventDataManagerMap[configuration.kClass] == null) {
      val eventDataManager =
        managerFactoryMap[configuration.kClass]?.getManager(configuration)
          ?: NonCacheMultipleDataManager()
      eventDataManagerMap[configuration.kClass] = eventDataManager
    }
  }

  private fun fetchHistory(configuration: SubscriptionConfiguration, params: Array<String>) {
    // History is downloaded only for real-time configurations whose recover type is SIGNAL; the
    // load runs on ioScope without waiting for the result.
    if (configuration.recoverType == Information.Recover.SIGNAL && configuration is SubscriptionConfiguration.RealTime) {
      ioScope.launch {
        loadHistory(configuration, params)
      }
    }
  }

  private fun getHistoryChannelEvent(
    configuration: SubscriptionConfiguration.RealTime
  ): Flowable<ChannelEvent> {
    // History messages pass for any configuration, while errors pass only when their type equals
    // this configuration's class.
    return historyEventMap.getOrPut(configuration) {
      historyEvent
        .filter { event ->
          when (event) {
            is ChannelEvent.Message.History.RealTime -> true
            is ChannelEvent.Error -> {
              event.type == configuration.kClass
            }
            else -> false
          }
        }
        .channelDebugLog("HistoryDebug") { event ->
          "${event::class.java.simpleName}"
        }
        .share()
    }
  }

  private fun getRealTimeChannelEvent(
    configuration: SubscriptionConfiguration.RealTime
  ): Flowable<ChannelEvent> {
    // Pipeline per configuration: decode each web-socket message with realTimeMapper, keep raw
    // data of this class, let the event dispatcher turn it into a real-time message, and drop
    // anything else it returns.
    return realTimeChannelEventMap.getOrPut(configuration) {
      webSocketEvent
        .observeOn(Schedulers.computation())
        .filter { event ->
          event is WebSocketEvent.Message
        }
        .cast(WebSocketEvent.Message::class.java)
        .map { event ->
          configuration.realTimeMapper(jsonParser, event)
        }
        .channelDebugLog("realTime") { event ->
          "${event::class.java.simpleName}"
        }
        .filter { event ->
          event is ChannelEvent.Message.RealTime.RawData
        }
        .cast(ChannelEvent.Message.RealTime.RawData::class.java)
        .filter { event ->
          event.type == configuration.kClass
        }
        .map { event ->
          configuration.eventDispatcher.onMessageRawData(event, jsonParser)
        }
        .filter { event ->
          event is ChannelEvent.Message.RealTime
        }
        .map<ChannelEvent> { event ->
          event as ChannelEvent.Message.RealTime
        }
        .share()
    }
  }

  private fun getStatusChannelEvent(
    configuration: SubscriptionConfiguration.RealTime,
    params: Array<IHistoryParam>
  ): Flowable<ChannelEvent> {
    return statusChannelEventMap.getOrPut(configuration) {
      webSocketEvent
        .observeOn(Schedulers.computation())
        .filter { event ->
          event is WebSocketEvent.Message
        }
        .cast(WebSocketEvent.Message::class.java)
        .map { message ->
          configuration.statusMapper(jsonParser, message)
        }
        .filter { channelEvent ->
          val suffix = getSuffix(configuration, params.map { it.getParam(Api.WebSocket) }.toTypedArray())
          // The suffix is rebuilt for every event from the web-socket parameters; a status event
          // passes when its target is "*" or starts with that suffix, and only On and Off events
          // of this class can pass.
          when (channelEvent) {
            is ChannelEvent.Message.Status.On -> {
              channelEvent.type == configuration.kClass
              && (channelEvent.target == "*" || channelEvent.target.startsWith(suffix))
            }
            is ChannelEvent.Message.Status.Off -> {
              channelEvent.type == configuration.kClass
              && (channelEvent.target == "*" || channelEvent.target.startsWith(suffix))
            }
            else -> {
              false
            }
          }
        }
        .channelDebugLog("status") { event ->
          "${event::class.java.simpleName}"
        }
        .doOnSubscribe {
          // Subscribing to the status stream registers the parameters as subscribed values and
          // sends the channel subscriptions.
          onSubscribe(configuration, params)
        }
        .doOnCancel {
          // Removing the cached entry on cancel means the next request builds a fresh stream and
          // subscribes again.
          statusChannelEventMap.remove(configuration)
        }
        .doOnNext { event ->
          when (event) {
            is ChannelEvent.Message.Status.On -> {
              // An On status for a target without a channel entry is recorded as Subscribed with
              // no provider id, keyed by the subscribe channel and the event target.
              val subscriptionKey = SubscriptionKey(
                base = configuration.subscribeChannel,
                value = event.target
              )
              val subscriptionChannel = subscribeChannelMap[subscriptionKey]
              if (subscriptionChannel == null) {
                val channel = SubscribeChannel(
                  configuration.subscribeChannel,
                  SubscribeState.Subscribed(null)
                )
                subscribeChannelMap[subscriptionKey] = channel
              }
            }
          }
        }
        .filter { event ->
          event is ChannelEvent.Message.Status.On || event is ChannelEvent.Message.Status.Off
        }
        .share()
    }
  }

  /**
   * 訂閱頻道的類別名稱，加上以底線串接的參數。
   */
  private fun getSuffix(
    configuration: SubscriptionConfiguration.RealTime,
    params: Array<String>
  ): String {
    val config = configuration.subscribeChannel
    // Example: a subscribe channel whose class is named Chan with params ["a", "b"] gives
    // "Chana_b"; the class name and the first param are joined without a separator.
    val key = config::class.simpleName

    return "$key${params.joinToString("_")}"
  }

  private fun isEventBelongsTo(
    configuration: SubscriptionConfiguration.RealTime,
    event: ChannelEvent
  ): Boolean {
    //使用者目前關注策略
    val subscribeValues = subscribeValuesMap[configuration].orEmpty()
    // One key per value the user currently follows under this configuration's subscribe channel.
    val clientKeys = subscribeValues.map { value ->
      SubscriptionKey(configuration.subscribeChannel, value)
    }

    // With no followed values nothing belongs to this configuration; otherwise the event belongs
    // if any followed key's state, passed to the redirection handler, accepts it.
    val isSubscribe = if (clientKeys.isNotEmpty()) {
      clientKeys.any { key ->
        //實際有 subscribe 的 provider
        val providerId = subscribeChannelMap[key]?.subscribeState?.let { state ->
          when (state) {
            is SubscribeState.Unsubscribe, is SubscribeState.DoingSubscribe -> null
            is SubscribeState.Subscribed -> state.providerId
          }
        }
        // Unsubscribe and DoingSubscribe states yield a null provider id; only Subscribed passes
        // its provider id to the redirection handler.
        redirectionHandler.belongsTo(
          event,
          RedirectParam.RealTime(
            configuration,
            subscribeValues,
            providerId
          )
        )
      }
    } else {
      false
    }
    return isSubscribe
  }

  private fun onSubscribe(
    configuration: SubscriptionConfiguration.RealTime,
    params: Array<IHistoryParam>
  ) {
    // Each history parameter is keyed by the subscribe channel plus its web-socket parameter
    // value.
    val pairs = params.map { iHistoryParams->
      val key = SubscriptionKey(configuration.subscribeChannel, iHistoryParams.getParam(Api.WebSocket))
      key to iHistoryParams
    }
    val values = pairs.map { pair ->
      pair.first.value
    }
    // New values are added to any values already registered for the configuration, so repeated
    // calls never remove earlier targets.
    subscribeValuesMap[configuration] = subscribeValuesMap[configuration]?.let { set->
      set + values
    } ?: setOf(*values.toTypedArray())

    // While connected, a subscription is sent only for keys with no entry or in the Unsubscribe
    // state, and the state sendAndGetState returns is stored; keys already subscribing or
    // subscribed are left alone.
    if (webSocketProvider.getState().isConnected()) {
      pairs.forEach { pair ->
        val (key, historyParam) = pair
        val subscribeChannel = subscribeChannelMap[key]
        if (subscribeChannel == null) {
          subscribeChannelMap[key] =
            SubscribeChannel(
              key.base,
              sendAndGetState(key, historyParam)
            )
        } else if (subscribeChannel.subscribeState is SubscribeState.Unsubscribe) {
          subscribeChannelMap[key] =
            subscribeChannel.copy(
              subscribeState = sendAndGetState(key, historyParam)
            )
        }
      }
    } else {
      // While disconnected, every key that is missing or not yet Unsubscribe is set to
      // Unsubscribe, keeping the web-socket parameter for that key.
      pairs.forEach { pair ->
        val (key, historyParam) = pair
        val subscribeChannel = subscribeChannelMap[key]
        val unsubscribeState = SubscribeState.Unsubscribe(historyParam.getParam(Api.WebSocket))
        if (subscribeChannel == null) {
          subscribeChannelMap[key] =
            SubscribeChannel(
              key.base,
              unsubscribeState)
        } else if (subscribeChannel.subscribeState !is SubscribeState.Unsubscribe) {
          subscribeChannelMap[key] =
            SubscribeChannel(
              key.base,
              unsubscribeState)
        }
      }
    }
  }

  /**
   * 從網路上取得歷史資料
   */
  suspend fun loadHistory(
    configuration: SubscriptionConfiguration.RealTime,
    params: Array<String>
  ) {
    withContext(ioDispatcher) {
      // getSignal returns a result: a failure is published as an Error event for this class, and a
      // success is both cached and published.
      webImpl.getSignal(params.toList())
        .onFailure { exception ->
          historyEventProcessor.onNext(
            ChannelEvent.Error(configuration.kClass, exception)
          )
        }.onSuccess { lists ->
          //資料儲存至資料庫
          withContext(ioDispatcher + NonCancellable) {
            if (configuration.cacheStrategy == CacheStrategy.Non) {
              // This return skips only the caching; the downloaded rows are still parsed and
              // published below.
              return@withContext
            }
            // Expiry is computed from the current Taiwan time and the configuration's cache
            // strategy, and is then stored with both the strategy record and the cached rows under
            // the same suffix.
            val expiredTime = withContext(operatorDispatcher) {
              cacheTimeCalculator.getExpiredTime(
                CalendarUtil.taiwanTime,
                configuration.cacheStrategy
              )
            }
            val suffix = getSuffix(configuration, params)
            saveToLocalStrategy(expiredTime, suffix, configuration.kClass, configuration.version)
            saveToAdditionCache(
              lists,
              suffix,
              configuration.kClass,
              expiredTime.timeInMillis,
              configuration.version
            )
          }

          // Each row is expanded once per param: params ["A", "B"] and row [r0, r1, r2, r3] give
          // parser values built from (A, r1, r3, r2) and (B, r1, "False", r2), since index 4 is
          // missing; without a parser the row itself is repeated.
          val collection = lists.map { list ->
            params.mapIndexed { index, symbolCode ->
              getSignalParserMap()[configuration.kClass]?.let { parser ->
                parser.generateSignalRawValue(
                  symbolCode,
                  list[1],
                  list.getOrNull(index + 3) ?: "False",
                  list[2]
                )
              } ?: list
            }
          }.flatten()
          historyEventProcessor.onNext(
            ChannelEvent.Message.History.RealTime(configuration.kClass, collection)
          )
        }
    }
  }

  fun getRealTimeChannel(
    configuration: SubscriptionConfiguration.RealTime,
    params: Array<IHistoryParam>,
    hasAllNeedCache: Boolean
  ): Flowable<ChannelEvent> {
    // Set only when getOrPut has to build the shared stream, which tells whether this call created
    // it.
    var isFirstSubscription = false
    val realTimeChannelEvent = handlerEventMap.getOrPut(configuration) {
      isFirstSubscription = true
      channelEvent
        .filter { channelEvent ->
          //透過此 configuration 的 kclass & targetValue 過濾資料
          isEventBelongsTo(configuration, channelEvent)
        }
        .doOnSubscribe {
          // 移除並取消延遲的 job
          removeAndCancelDelayJob(configuration.kClass)
          // The data manager is created only once the channel event processor has subscribers; a
          // pending delayed removal for the class is cancelled first.
          doAfterHasSubscribers(channelEventProcessor) {
            createEventDataManager(configuration)
          }
        }
        .doOnCancel {
          // 延遲後移除 disposable 與此設定的事件流
          delayOnCancel(configuration.kClass) {
            // Cancelling schedules a delayed teardown, and a new subscriber within the delay
            // cancels it through removeAndCancelDelayJob above.
            removeDisposable(configuration.kClass)
            handlerEventMap.remove(configuration)
          }
        }
        .share()
    }
    // Subscriptions are sent unless this call created the stream and every parameter already had a
    // subscribed cache; they wait until the three processors have subscribers.
    if (!isFirstSubscription || !hasAllNeedCache) {
      doAfterHasSubscribers(
        channelEventProcessor, historyEventProcessor, webSocketProvider.getProcessor()
      ) {
        onSubscribe(configuration, params)
      }
    }
    val targetValues = params.map { param ->
      param.getParam(Api.WebSocket)
    }.toSet()

    // The shared stream carries events for all callers of this configuration, so each caller
    // narrows it to its own target values.
    return realTimeChannelEvent
      .map { channelEvent ->
        when (channelEvent) {
          is ChannelEvent.Subscription -> {
            if (
              redirectionHandler.belongsTo(
                channelEvent,
                RedirectParam.RealTime(
                  configuration,
                  targetValues
                )
              )
            ) {
              Pair(true, channelEvent)
            } else {
              Pair(false, channelEvent)
            }
          }
          is ChannelEvent.Message.Output -> {
            var out: ChannelEvent.Message.Output = channelEvent
            // Example: targets {A} and an Output whose bases have targets [A, B] emits an Output
            // holding only A; an Output with only B is dropped.
            val needTriggerUnsubscribe = channelEvent.collection.any { base ->
              val target = configuration.targetFinder.getTarget(base)
              !targetValues.contains(target)
            }
            if (needTriggerUnsubscribe) {
              out = out.copy(collection = out.collection.filter { base ->
                val target = configuration.targetFinder.getTarget(base)
                targetValues.contains(target)
              })
              if (out.collection.isNotEmpty()) {
                Pair(true, out)
              } else {
                Pair(false, channelEvent)
              }
            } else {
              Pair(true, channelEvent)
            }
          }
          else -> {
            Pair(true, channelEvent)
          }
        }
      }
      .filter { (isBelong, _) -> isBelong }
      .map { (_, event) -> event }
  }

  final override fun getChannel(
    klass: Array<KClass<*>>,
    params: Array<Array<IHistoryParam>>
  ): Flowable<ChannelEvent> {
    // An empty request returns an empty stream instead of merging nothing.
    if (klass.isEmpty()) {
      return Flowable.empty()
    }
    val channelEvents = klass.mapIndexed { index, kClass ->
      val configuration = kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.RealTime
      if (configuration != null) {
        // params is read by the same index as klass, so it must be at least as long as klass.
        val historyParams = params[index]
        val dataManager = eventDataManagerMap[kClass] as? MultipleDataManager
        if (dataManager != null) {
          // Only latest caches of the Multiple kind whose channel key is already Subscribed are
          // replayed; any other parameter contributes nothing.
          val cachedOutputs = historyParams.mapNotNull { param ->
            val latestCache = dataManager.getLatestCache(param.target)
            if (latestCache is Cache.Multiple) {
              val key = SubscriptionKey(
                configuration.subscribeChannel,
                param.getParam(Api.WebSocket)
              )
              if (subscribeChannelMap[key]?.subscribeState is SubscribeState.Subscribed) {
                ChannelEvent.Message.Output(kClass, latestCache.bases)
              } else {
                null
              }
            } else {
              null
            }
          }.toTypedArray()
          // hasAllNeedCache is true only when every parameter produced a cached output, which lets
          // a newly created stream skip sending subscriptions.
          var flowable = getRealTimeChannel(
            configuration,
            historyParams,
            cachedOutputs.size == historyParams.size
          )
          if (cachedOutputs.isNotEmpty()) {
            // Cached outputs are emitted before any live event, giving the subscriber the last
            // known data at once.
            flowable = flowable.startWithArray(*cachedOutputs)
          }
          flowable
        } else {
          getRealTimeChannel(configuration, historyParams, false)
        }
      } else {
        Flowable.empty<ChannelEvent>()
      }
    }
    // A single stream is returned as is; several are merged, so events from different classes
    // interleave in arrival order.
    return if (channelEvents.size == 1) {
      channelEvents.first()
    } else {
      Flowable.merge(channelEvents)
    }
  }

  final override fun refreshAdditionData(
    configuration: SubscriptionConfiguration
  ) {
    // LiquidationSignal data is never cleared here; for other classes the registered data manager,
    // if any, has its data cleared.
    if (configuration.kClass == LiquidationSignal::class) {
      return
    }
    val signalDataManager =
      eventDataManagerMap[configuration.kClass]
    signalDataManager?.onDataClear()
  }
}
