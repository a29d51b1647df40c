/*
 * Bridges one shared WebSocket event stream and the per-type data managers by holding the streams,
 * maps and scopes that subclasses share. Raw provider events are shared once, and two publish
 * processors feed serialized, shared history and channel streams, with the channel processor also
 * feeding the output stream. Disposables and delayed teardown jobs are indexed by a unit name
 * built from a class and a suffix, so an add, a later remove and a cancel must all use the same
 * pair. The two coroutine scopes are rebuilt on demand after onCancel cancels them. Companion
 * flags switch debug logging on or off at the moment each stream is built.
 */
package com.privovio.additionalinformation.model.subscription

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.privovio.additionalinformation.ext.onEventBackPressureStrategy
import com.privovio.additionalinformation.ext.toMemoryPosition
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.LiquidationSignalConverter
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 *  這是為了要 [WebSocketEvent] 與 DataManager 兩者溝通而存在的，
 *  所以算是統包 Channel 與 Manager 的代位者。
 */
abstract class SubscriptionHandler(
    val webSocketProvider: IWebSocketProvider,
    val webImpl: AdditionalInformationRevisitWeb,
    val kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>,
    val eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>,
    val operatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : SubscriptionHandlerBase {

    /**
     * Built only on first access through liquidationSignalParser.
     */
    private val liquidationSignalConverter: LiquidationSignalConverter by lazy {
        LiquidationSignalConverter()
    }

    /**
     * A var so getIoScope can swap in a new scope once this one is cancelled; SupervisorJob keeps
     * one failing child from cancelling its siblings.
     */
    private var ioScope = CoroutineScope(ioDispatcher + SupervisorJob())

    /**
     * Scope behind delayOnCancel and doAfterHasSubscribers, replaced the same way as ioScope after
     * cancellation.
     */
    private var operatorScope = CoroutineScope(operatorDispatcher + SupervisorJob())

    /**
     * 歷史訂閱的 Subject
     */
    val historyEventProcessor = PublishProcessor.create<ChannelEvent>()

    /**
     * 目前訂閱的狀態們
     */
    val historyEventMap by lazy {
        // ConcurrentHashMap rejects null keys and values, so every history stream stored here must
        // be non-null.
        ConcurrentHashMap<SubscriptionConfiguration, Flowable<ChannelEvent>>()
    }

    /**
     * Keyed by SubscriptionKey; like the other lazy maps it is created on first access.
     */
    val subscribeChannelMap by lazy {
        ConcurrentHashMap<SubscriptionKey, SubscribeChannel>()
    }

    /**
     * 放入哪次訂閱了什麼 filedName。
     */
    val subscribeValuesMap: ConcurrentHashMap<SubscriptionConfiguration.RealTime, Set<String>>
            by lazy {
                // Keyed by the real-time configuration, holding the set of field names that
                // subscription requested.
                ConcurrentHashMap()
            }

    /**
     * Event Subject
     */
    val channelEventProcessor = PublishProcessor.create<ChannelEvent>()

    /**
     * Per-configuration handler streams; same null rules as historyEventMap.
     */
    val handlerEventMap: ConcurrentHashMap<SubscriptionConfiguration, Flowable<ChannelEvent>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * 共用的 WebSocket 事件流
     */
    val webSocketEvent by lazy {
        // DEBUG is read once, on first access, so switching it later neither adds nor removes this
        // logging map.
        var flowable = webSocketProvider.event
        if (DEBUG) {
            flowable = flowable.map {
                // The reported duration spans only the first Log.d call between the two
                // timestamps.
                val startTime = System.currentTimeMillis()
                Log.d(CHANNEL_WEBSOCKET_EVENT_TAG, "${getSimpleClassName()} Start process channelWebSocketEvent: $it")
                Log.d(CHANNEL_WEBSOCKET_EVENT_TAG, "${getSimpleClassName()} Initial channelWebSocketEvent spend: ${System.currentTimeMillis() - startTime}")
                it
            }
        }
        // share() keeps one upstream subscription for all subscribers, connecting on the first
        // subscriber and dropping it when the last one cancels.
        flowable
            .doOnNext { }
            .doOnCancel { }
            .share()
    }

    val historyChannelEvent by lazy {
        // toSerialized lets several threads call onNext on the processor while subscribers still
        // receive the events one at a time.
        historyEventProcessor.toSerialized()
            .onEventBackPressureStrategy()
            .share()
    }

    /**
     * Same chain as historyChannelEvent, fed by channelEventProcessor.
     */
    val channelEvent by lazy {
        channelEventProcessor.toSerialized()
            .onEventBackPressureStrategy()
            .share()
    }

    /**
     * 對外的 Output Event
     */
    private val outputFlowable by lazy {
        // A separate shared chain over the same processor as channelEvent, so both streams receive
        // each event pushed to channelEventProcessor after they subscribe.
        channelEventProcessor.toSerialized()
            .onEventBackPressureStrategy()
            .share()
    }

    /**
     * The first call builds the lazy stream.
     */
    override fun getOutputFlow(): Flowable<ChannelEvent> {
        return outputFlowable
    }

    /**
     * Holds every disposable added through addDisposable; disposableMap keeps a copy of each under
     * its unit name.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val disposable = CompositeDisposable()

    /**
     * One disposable per unit name; a second add under the same name overwrites the entry here.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val disposableMap by lazy {
        ConcurrentHashMap<String, Disposable>()
    }

    /**
     * Pending delayed-teardown jobs by unit name, written by delayOnCancel and cleared by
     * removeAndCancelDelayJob or by the job itself when it finishes.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val onCancelJobMap by lazy {
        ConcurrentHashMap<String, Job>()
    }

    /**
     * 可以解析Liquidation Signal的物件
     */
    val liquidationSignalParser: LiquidationSignalConverter
        get() = liquidationSignalConverter

    /**
     * Tags and flags shared by every handler instance, since they live in the companion.
     */
    companion object {
        const val DATA_FLOW = "Flowable"
        const val CHANNEL_WEBSOCKET_EVENT_TAG = "ChannelWsEvent"
        const val HISTORY_EVENT_TAG = "HistoryDebug"
        const val REAL_TIME_EVENT_TAG = "RealTimeDebug"
        const val OUTPUT_EVENT_TAG = "OutputDebug"
        const val SUBSCRIPTION_EVENT_TAG = "SubscriptionDebug"
        const val ERROR_EVENT_TAG = "ErrorDebug"

        const val STATUS_NAME = "status"
        const val REAL_TIME_NAME = "realTime"

        /**
         * Mutable global switches; each logging helper reads them when it builds its chain, not
         * per event.
         */
        var DEBUG = false

        var IS_LOG_REALTIME = false

        const val SINGLE_SIZE = 1
    }

    /**
     * 加入 disposable 後複製紀錄 Disposable 依 Key Value 儲存
     * @param kClass 需與訂閱的相同 Key，以便於 RemoveDisposable 的時候可以使用
     */
    fun Disposable.addDisposable(
        kClass: KClass<*>,
        suffix: String = "",
    ) {
        // If the composite is already disposed, RxJava disposes this disposable right away instead
        // of keeping it.
        this.addTo(disposable)
        // Adding twice under the same name leaves the earlier disposable in the composite, but it
        // can no longer be reached by name, e.g. two adds for (Foo::class, "a") leave two entries
        // in disposable and one in disposableMap.
        disposableMap[getUnitName(kClass, suffix)] = this
    }

    /**
     * Answers by name only; it does not say whether the stored disposable has already been
     * disposed.
     */
    fun containsDisposable(kClass: KClass<*>, suffix: String = ""): Boolean {
        return disposableMap.containsKey(getUnitName(kClass, suffix))
    }

    fun removeDisposable(kClass: KClass<*>, suffix: String = "") {
        // Removing the map entry first makes a second call for the same name a no-op.
        val removed = disposableMap.remove(getUnitName(kClass, suffix))
        if (removed != null) {
            // CompositeDisposable.remove also disposes the item, so this ends the stream, not just
            // the bookkeeping.
            disposable.remove(removed)
        }
    }

    fun removeAndCancelDelayJob(kClass: KClass<*>, suffix: String = "") {
        // The entry is removed even when the job has already finished, and nothing happens if no
        // job is stored under that name.
        onCancelJobMap.remove(getUnitName(kClass, suffix))?.also { job ->
            if (job.isActive) {
                job.cancel()
            }
        }
    }

    /**
     * 延遲關閉
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun delayOnCancel(kClass: KClass<*>, suffix: String = "", block: () -> Unit) {
        // The same name that removeAndCancelDelayJob must later rebuild from the same class and
        // suffix.
        val typeName = getUnitName(kClass, suffix)
        val job = getOperatorScope().launch {
            if (DEBUG) {
                Log.d(DATA_FLOW, "onCancel-typeName: $typeName start")
            }
            // 1000 * 60 ms is a 60-second wait; cancelling the job during this delay stops block
            // from running.
            delay(1000 * 60)
            // Runs on operatorDispatcher, not on the caller's thread.
            block()
            // Two-argument remove deletes the entry only if it still maps to this job, so a newer
            // job stored under the same name is left in place.
            coroutineContext[Job]?.let { onCancelJobMap.remove(typeName, it) }
            if (DEBUG) {
                Log.d(DATA_FLOW, "onCancel-typeName: $typeName end")
            }
        }
        // Stored after launch, so it replaces and cancels any job already kept under this name.
        // Only the latest job can then be reached through removeAndCancelDelayJob.
        onCancelJobMap.put(typeName, job)?.cancel()
    }

    /**
     * The lock on this stops two threads from each building a replacement scope; coroutines of a
     * cancelled scope are not restarted, only new launches go to the new scope.
     */
    fun getIoScope(): CoroutineScope {
        synchronized(this) {
            if (
                !ioScope.isActive
            ) {
                ioScope = CoroutineScope(ioDispatcher + SupervisorJob())
            }
            return ioScope
        }
    }

    /**
     * Same rebuild rule as getIoScope, guarded by the same lock on this.
     */
    fun getOperatorScope(): CoroutineScope {
        synchronized(this) {
            if (
                !operatorScope.isActive
            ) {
                operatorScope = CoroutineScope(operatorDispatcher + SupervisorJob())
            }
            return operatorScope
        }
    }

    /**
     * For class com.x.Foo and suffix "a" this gives "com.x.Foo_a"; an empty suffix gives
     * "com.x.Foo_", and a class with no qualified name gives "_a", so all such classes share one
     * key.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun getUnitName(kClass: KClass<*>, suffix: String) =
        "${kClass.qualifiedName.orEmpty()}_$suffix"

    /**
     * 查看全部 Flow 是否已經在訂閱
     */
    @Throws(IllegalArgumentException::class)
    fun doAfterHasSubscribers(
        vararg sources: FlowableProcessor<*>,
        delayTime: Long = 0,
        block: () -> Unit,
    ) {
        // Throws IllegalArgumentException before any coroutine is launched.
        require(sources.isNotEmpty()) {
            "Sources must not be empty"
        }
        // Each attempt is its own coroutine: wait 50 ms, check, and if needed launch the next
        // attempt with delayTime increased by 50.
        getOperatorScope().launch {
            val waitTime = 50L
            delay(waitTime)
            // Checks the processors at this instant, so a subscriber that has already cancelled no
            // longer counts.
            val isAllSubscribed = sources.all { it.hasSubscribers() }
            if (isAllSubscribed) {
                block()
            } else {
                val newDelayTime = delayTime.plus(waitTime)
                val maxTime = 1000 * 60L
                // Starting from 0, attempts run with delayTime 0, 50, … 60000, which is 1201
                // checks; if the last one fails, block is dropped without any signal.
                if (newDelayTime <= maxTime) {
                    doAfterHasSubscribers(*sources, delayTime = newDelayTime, block = block)
                }
            }
        }
    }

    /**
     * A stateless object, so one instance serves every stream it is attached to.
     */
    private object BufferAfterLogConsumer : Consumer<ChannelEvent.Message.Output> {
        override fun accept(output: ChannelEvent.Message.Output) {
            Log.d(REAL_TIME_EVENT_TAG, "buffer_after_size: ${output.collection.size}")
        }
    }

    private object BufferLogConsumer :
        Consumer<List<ChannelEvent.Message.RealTime.RawData>> {
        override fun accept(list: List<ChannelEvent.Message.RealTime.RawData>) {
            Log.d(REAL_TIME_EVENT_TAG, "buffer_size: ${list.size}")
        }
    }

    /**
     * Output collection size log
     */
    fun Flowable<ChannelEvent.Message.Output>.bufferAfterEventLog(): Flowable<ChannelEvent.Message.Output> {
        // IS_LOG_REALTIME is read when this operator is applied, not for each event.
        var flowable = this
        if (IS_LOG_REALTIME) {
            flowable = flowable.doOnNext(BufferAfterLogConsumer)
        }
        return flowable
    }

    /**
     * RawData buffer size log
     */
    fun Flowable<List<ChannelEvent.Message.RealTime.RawData>>.bufferEventLog(): Flowable<List<ChannelEvent.Message.RealTime.RawData>> {
        // Same build-time check as bufferAfterEventLog.
        var flowable = this
        if (IS_LOG_REALTIME) {
            flowable = flowable.doOnNext(BufferLogConsumer)
        }
        return flowable
    }

    /**
     * Logs each event of [flowable] under [tag] while DEBUG is on.
     */
    @JvmName("channelDebugLogOf")
    fun channelDebugLog(flowable: Flowable<ChannelEvent>, tag: String, message: (ChannelEvent) -> String): Flowable<ChannelEvent> =
        if (DEBUG) flowable.doOnNext { Log.d(tag, "${getSimpleClassName()} ${message(it)}") } else flowable

    /**
     * Output log & subscribe log
     */
    fun Flowable<ChannelEvent>.channelDebugLog(
        flowName: String,
        predicate: (ChannelEvent.Subscription) -> Boolean,
    ): Flowable<ChannelEvent> {
        // One of three branches is chosen at build time: both flags log every listed event kind,
        // DEBUG alone logs subscription, history and error events, IS_LOG_REALTIME alone logs
        // real-time and output events, and neither returns the stream unchanged.
        var flowable = this
        if (DEBUG && IS_LOG_REALTIME) {
            flowable = flowable
                .map { event ->
                    when (event) {
                        is ChannelEvent.Message.Output -> {
                            Log.d(OUTPUT_EVENT_TAG, "$flowName ${event::class.java.simpleName} $event")
                        }

                        is ChannelEvent.Subscription -> {
                            // predicate decides only which subscription events get logged; every
                            // event still passes through.
                            if (predicate(event)) {
                                val subscriberName = getSimpleClassName()
                                when (event) {
                                    is ChannelEvent.Subscription.Subscribe.Success -> {
                                        Log.d(SUBSCRIPTION_EVENT_TAG, "$subscriberName $flowName ${event.webSocket.toMemoryPosition()} Subscribe.Success ${event.dataType}, event: $event")
                                    }

                                    is ChannelEvent.Subscription.Subscribe.Failed -> {
                                        Log.d(SUBSCRIPTION_EVENT_TAG, "$subscriberName $flowName ${event.webSocket.toMemoryPosition()} Subscribe.Failed ${event.dataType}, event: $event")
                                    }

                                    is ChannelEvent.Subscription.Unsubscribe.Success -> {
                                        Log.d(SUBSCRIPTION_EVENT_TAG, "$subscriberName $flowName ${event.webSocket.toMemoryPosition()} Unsubscribe.Success ${event.providerId}, event: $event")
                                    }

                                    is ChannelEvent.Subscription.Unsubscribe.Failed -> {
                                        Log.d(SUBSCRIPTION_EVENT_TAG, "$subscriberName $flowName ${event.webSocket.toMemoryPosition()} Unsubscribe.Failed ${event.providerId}, event: $event")
                                    }
                                }
                            }
                        }

                        is ChannelEvent.Message.History -> {
                            when (event) {
                                is ChannelEvent.Message.History.RealTime -> {
                                    Log.d(HISTORY_EVENT_TAG, "$flowName ${event::class.java.simpleName} ${event.kClass.qualifiedName}")
                                }

                                is ChannelEvent.Message.History.Addition -> {
                                    // Addition history is logged at error level, unlike the other
                                    // branches.
                                    Log.e(HISTORY_EVENT_TAG, "This is not able to see addition data flow Class(${event::class.java.simpleName}) type(${event.kClass.qualifiedName}) here.")
                                }
                            }
                        }

                        is ChannelEvent.Message.RealTime -> {
                            when (event) {
                                is ChannelEvent.Message.RealTime.CleanData -> {
                                    Log.d(REAL_TIME_EVENT_TAG, "$flowName ${event::class.java.simpleName} $event")
                                }

                                is ChannelEvent.Message.RealTime.CleanSign -> {
                                    Log.d(
                                        REAL_TIME_EVENT_TAG,
                                        "$flowName ${event::class.java.simpleName} ${event.marketType} ${event.flowGroup}"
                                    )
                                }

                                is ChannelEvent.Message.RealTime.RawData -> {
                                    Log.d(REAL_TIME_EVENT_TAG, "$flowName ${event::class.java.simpleName} $event")
                                }
                            }
                        }

                        is ChannelEvent.Error -> {
                            // Passing throwable as the third argument puts its stack trace in the
                            // log.
                            Log.d(ERROR_EVENT_TAG, "$flowName ${event::class.java.simpleName} ${event.kClass.qualifiedName}", event.throwable)
                        }

                        else -> {
                            // Do Nothing.
                        }
                    }
                    // map returns the same event, so logging never changes the stream's content.
                    event
                }
        } else if (DEBUG) {
            flowable = flowable
                .map { event ->
                    when (event) {
                        is ChannelEvent.Subscription -> {
                            // As in the first branch, predicate filters only the log lines.
                            if (predicate(event)) {
                                val subscriberName = getSimpleClassName()
                                when (event) {
                                    is ChannelEvent.Subscription.Subscribe.Success -> {
                                        Log.d(SUBSCRIPTION_EVENT_TAG, "$subscriberName $flowName ${event.webSocket.toMemoryPosition()} Subscribe.Success ${event.dataType}, event: $event")
                                    }

                                    is ChannelEvent.Subscription.Subscribe.Failed -> {
                                        Log.d(SUBSCRIPTION_EVENT_TAG, "$subscriberName $flowName ${event.webSocket.toMemoryPosition()} Subscribe.Failed ${event.dataType}, event: $event")
                                    }

                                    is ChannelEvent.Subscription.Unsubscribe.Success -> {
                                        Log.d(SUBSCRIPTION_EVENT_TAG, "$subscriberName $flowName ${event.webSocket.toMemoryPosition()} Unsubscribe.Success ${event.providerId}, event: $event")
                                    }

                                    is ChannelEvent.Subscription.Unsubscribe.Failed -> {
                                        Log.d(SUBSCRIPTION_EVENT_TAG, "$subscriberName $flowName ${event.webSocket.toMemoryPosition()} Unsubscribe.Failed ${event.providerId}, event: $event")
                                    }
                                }
                            }
                        }

                        is ChannelEvent.Message.History -> {
                            when (event) {
                                is ChannelEvent.Message.History.RealTime -> {
                                    Log.d(HISTORY_EVENT_TAG, "$flowName ${event::class.java.simpleName} ${event.kClass.qualifiedName}")
                                }

                                is ChannelEvent.Message.History.Addition -> {
                                    Log.e(HISTORY_EVENT_TAG, "This is not able to see addition data flow Class(${event::class.java.simpleName}) type(${event.kClass.qualifiedName}) here.")
                                }
                            }
                        }

                        is ChannelEvent.Error -> {
                            Log.d(ERROR_EVENT_TAG, "$flowName ${event::class.java.simpleName} ${event.kClass.qualifiedName}", event.throwable)
                        }

                        else -> {
                            // Do Nothing.
                        }
                    }
                    // Returned unchanged so downstream sees the same events.
                    event
                }
        } else if (IS_LOG_REALTIME) {
            flowable = flowable
                .map { event ->
                    when (event) {
                        is ChannelEvent.Message.RealTime -> {
                            when (event) {
                                is ChannelEvent.Message.RealTime.CleanData -> {
                                    Log.d(REAL_TIME_EVENT_TAG, "$flowName ${event::class.java.simpleName} $event")
                                }

                                is ChannelEvent.Message.RealTime.CleanSign -> {
                                    Log.d(
                                        REAL_TIME_EVENT_TAG,
                                        "$flowName ${event::class.java.simpleName} ${event.marketType} ${event.flowGroup}"
                                    )
                                }

                                is ChannelEvent.Message.RealTime.RawData -> {
                                    Log.d(REAL_TIME_EVENT_TAG, "$flowName ${event::class.java.simpleName} $event")
                                }
                            }
                        }

                        is ChannelEvent.Message.Output -> {
                            Log.d(OUTPUT_EVENT_TAG, "$flowName ${event::class.java.simpleName} $event")
                        }

                        else -> {
                            // Do Nothing.
                        }
                    }
                    // Events that are neither real-time nor output pass through without a log
                    // line.
                    event
                }
        }
        return flowable
    }

    /**
     * Anonymous subclasses have no simple name, so log lines then start with an empty name.
     */
    private fun getSimpleClassName() = this::class.simpleName.orEmpty()

    fun logOnSubscribe(typeName: String) {
        if (DEBUG) {
            Log.d(DATA_FLOW, "onSubscribe-typeName: $typeName")
        }
    }

    /**
     * Going through the getters means an already inactive scope is first rebuilt and then
     * cancelled; any later getter call creates fresh scopes, and pending delayOnCancel jobs stop
     * before running their block.
     */
    fun onCancel() {
        getIoScope().cancel()
        getOperatorScope().cancel()
    }

    /**
     * 無論如何發送請求並 return current value.
     */
    fun sendAndGetState(
        subscriptionKey: SubscriptionKey,
        param: IHistoryParam,
    ): SubscribeState {
        // The parameter is rendered once for the WebSocket protocol and carried in whichever state
        // is returned.
        val protocolParam = param.getParam(Api.WebSocket)
        // The provider's boolean alone picks the state: true gives DoingSubscribe, false gives
        // Unsubscribe, and no map in this class is updated here.
        return if (webSocketProvider.subscribe(subscribeChannel = subscriptionKey.base, value = protocolParam)) {
            SubscribeState.DoingSubscribe(protocolParam)
        } else {
            SubscribeState.Unsubscribe(protocolParam)
        }
    }
}
