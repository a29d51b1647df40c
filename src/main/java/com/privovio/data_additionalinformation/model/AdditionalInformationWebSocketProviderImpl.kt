/*
 * Keeps one subscription to a remote information key in step with its listeners and with replies
 * from the connection. Public calls and connection callbacks all become Action values that
 * startOrAddAction appends to actionList under the object lock; one drain coroutine on inputScope
 * passes them in order to a single actor, whose doWithAction moves the state through Unsubscribe,
 * DoingSubscribe, Subscribed and DoingUnsubscribe and sends requests to providerListener. Listener
 * callbacks are launched as separate coroutines on computeScope, while a delayed unsubscribe runs
 * as unsubscribeJob on inputScope and calls doUnsubscribe directly. latestOrder remembers whether
 * subscribe or unsubscribe was asked for last, so a request made while a reply is pending is
 * replayed when that reply arrives. release stops the actor and computeScope and resets listeners
 * and state.
 */
package com.privovio.data_additionalinformation.model

import com.privovio.data_additionalinformation.data.AdditionalInformationConfig
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.AdditionalInformationSubscribeState
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.exception.WebSocketException
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.domain_additionalinformation.model.log.InternalLog
import com.privovio.integration.model.IntegrationEnvironment
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 一組附加資訊訂閱狀態的物件
 *
 * @param context 建構時的協程資訊
 */
class AdditionalInformationWebSocketProviderImpl(
    override val key: InformationKey,
    private val providerListener: AdditionalInformationWebSocketProviderListener,
    private val config: AdditionalInformationConfig,
    private val providerType: ProviderType,
    private val keyNamePath: List<String> = listOf(),
    private val value: String = "",
    private val unsubscribeQuotaManager: UnsubscribeQuotaManager,
    context: CoroutineContext = EmptyCoroutineContext
) : AdditionalInformationWebSocketProvider {

    /**
     * DELAY_UNSUBSCRIBE_TIME is 60 × 1000 = 60,000 ms, the grace period used when the last
     * listener leaves, while unsubscribe() passes 0 instead.
     */
    companion object {
        /**
         * 此物件的tag
         */
        private const val PROVIDER_TAG = "附加資訊WSProvider"

        /**
         * 延後退訂的毫秒數
         */
        private val DELAY_UNSUBSCRIBE_TIME = TimeUnit.SECONDS.toMillis(60)
    }

    /**
     * 表示最新下的命令
     */
    private var latestOrder: Order? = null

    /**
     * 內部線程
     */
    private var loopSendJob: Job? = null

    /**
     * 延後退訂的工作
     */
    internal var unsubscribeJob: Job? = null

    /**
     * 內部的計算 scope
     */
    internal val computeScope = CoroutineScope(
        (context[ContinuationInterceptor] ?: Dispatchers.Default) +
                SupervisorJob(context[Job])
    )

    /**
     * 內部的輸入 scope
     */
    private val inputScope = CoroutineScope(
        (context[ContinuationInterceptor] ?: Dispatchers.Default) +
                SupervisorJob(context[Job])
    )

    /**
     * 待處理的工作
     */
    private val actionList: MutableList<Action> = mutableListOf()

    /**
     * 工作項目的 exception handler，未提供時將錯誤通知所有訂閱者
     */
    private val exceptionHandler = (context[CoroutineExceptionHandler] ?: CoroutineExceptionHandler { _, throwable ->
        computeScope.launch {
            // With no CoroutineExceptionHandler in the context, an error from an action or
            // listener coroutine is passed to onError of every current listener, each in a new
            // coroutine on computeScope, using a copy of the map taken under the lock.
            getAllListener().forEach { listener ->
                listener.onError(throwable)
            }
        }
    })

    /**
     *  發送工作job，僅在release時使用，所有的actor都會使用此job
     */
    internal val actionJob: CompletableJob = SupervisorJob()

    /**
     * 執行工作的 actor
     * 因為 doSubscribe()、doUnsubscribe() 有一系列的bussines logic動作會需要，因此使用 actor來實作FIFO
     */
    private val actionActor: SendChannel<Action>

    init {
        // The actor gets actionJob as its context, and that Job replaces computeScope's
        // SupervisorJob, so the actor is a child of actionJob and cancelling actionJob in release
        // stops it; exceptionHandler and actionJob are declared above, so both are set when the
        // actor is built.
        actionActor = subscribeFlowActor(computeScope, actionJob)
    }

    /**
     * 用來訂閱的所有監聽者
     *
     * key: hashcode
     * value: [AdditionalInformationWebSocketListener] 監聽者
     */
    internal val subscriberMap: MutableMap<Int, AdditionalInformationWebSocketListener> = mutableMapOf()

    /**
     * 用來標示目前的狀態
     */
    private var _state: AdditionalInformationSubscribeState = AdditionalInformationSubscribeState.Unsubscribe(
        type = config.typeName,
        providerType = providerType,
        columnNames = config.columnNames,
        keyNamePath = keyNamePath,
        value = value
    )

    /**
     * Read under the object lock, the same lock setState and release take, so a caller on another
     * thread sees the latest value.
     */
    override val state: AdditionalInformationSubscribeState
        get() {
            return synchronized(this) {
                _state
            }
        }

    /**
     * Counts map entries, which are keyed by hash code, so two listeners with equal hashCode count
     * as one.
     */
    override val subscriberCount: Int
        get() {
            return synchronized(this) {
                subscriberMap.size
            }
        }

    /**
     * Goes through the queue like every other request, so it takes effect only when the actor
     * reaches it.
     */
    override fun subscribe() {
        startOrAddAction(Action.DoSubscribe)
    }

    override fun unsubscribe() {
        // Delay 0 launches the unsubscribe job at once, unless a delayed one is already pending.
        startOrAddAction(Action.DoUnsubscribe(0))
    }

    @Synchronized
    override fun addSubscriber(listener: AdditionalInformationWebSocketListener) {
        // Adding the same listener twice keeps one entry, and a different listener with an equal
        // hash code replaces the earlier one; only the map changes and no subscribe request is
        // queued.
        subscriberMap[listener.hashCode()] = listener
    }

    @Synchronized
    override fun addAllSubscribers(listeners: List<AdditionalInformationWebSocketListener>) {
        listeners.forEach {
            subscriberMap[it.hashCode()] = it
        }
    }

    @Synchronized
    override fun removeSubscriber(listener: AdditionalInformationWebSocketListener) {
        // Removes whichever listener holds that hash code; an empty map afterwards does not queue
        // an unsubscribe, unlike unsubscribeAfterRemoveListener.
        subscriberMap.remove(listener.hashCode())
    }

    @Synchronized
    override fun removeAllSubscribers(listeners: List<AdditionalInformationWebSocketListener>) {
        listeners.forEach {
            subscriberMap.remove(it.hashCode())
        }
    }

    override fun subscribeAfterAddListener(listener: AdditionalInformationWebSocketListener) {
        // The DoSubscribe queued after this block matters even when already Subscribed: it sets
        // latestOrder and cancels a pending delayed unsubscribe, so a listener added 30 s after
        // the last one left keeps the existing subscription.
        synchronized(this) {
            subscriberMap[listener.hashCode()] = listener
            val state = state
            // A listener joining after the Subscribed reply missed that broadcast, so it is told
            // on its own here; in any other state it hears about it when OnSubscribed is handled.
            if (state is AdditionalInformationSubscribeState.Subscribed) {
                computeScope.launch(exceptionHandler) { listener.onSubscribed() }
            }
        }
        // 真正訂閱
        startOrAddAction(Action.DoSubscribe)
    }

    override fun unsubscribeAfterRemoveListener(listener: AdditionalInformationWebSocketListener) {
        val shouldUnsubscribe = synchronized(this) {
            subscriberMap.remove(listener.hashCode())
            subscriberMap.isEmpty()
        }
        // Only the removal that empties the map queues an unsubscribe, with the 60,000 ms delay,
        // and a subscribe handled within that time cancels it.
        if (shouldUnsubscribe) {
            startOrAddAction(Action.DoUnsubscribe(DELAY_UNSUBSCRIBE_TIME))
        }
    }

    /**
     * 排程延後退訂更新 且需要此providerd沒有退訂排程工作
     */
    private fun scheduleUnsubscribeWork(delayMillis: Long) {
        // The first scheduled job wins: while a 60,000 ms unsubscribe is pending, a later request
        // with delay 0 returns here, and the key is still released only when the original 60 s
        // end.
        if (unsubscribeJob != null) {
            return
        }
        // Runs on inputScope, outside the actor, so doUnsubscribe executes alongside actor work
        // rather than queued behind it.
        unsubscribeJob = inputScope.launch(exceptionHandler) {
            if (delayMillis > 0) {
                delay(delayMillis)
            }
            // doUnsubscribe first calls cancelScheduleWork, which cancels this very job and clears
            // unsubscribeJob; nothing suspends after that, so the rest of doUnsubscribe still
            // runs, and a new job can be scheduled afterwards.
            doUnsubscribe()
        }
    }

    /**
     * 取消目前排程中的退訂工作
     */
    private fun cancelScheduleWork() {
        // Clearing the field after cancel lets scheduleUnsubscribeWork launch again; with no job
        // pending this does nothing.
        unsubscribeJob?.let {
            it.cancel()
            unsubscribeJob = null
        }
    }

    @Synchronized
    override fun getAllListener(): List<AdditionalInformationWebSocketListener> {
        // Returns a copy, so callers iterate over a snapshot while other threads add or remove
        // listeners.
        return subscriberMap.values.toList()
    }

    override fun onInformation(informationRaw: List<String>): AdditionalInformation {
        // Parsing happens on the caller's thread before anything is queued, so a parser exception
        // reaches the caller and no action is added; listeners later get the same parsed object
        // that is returned here.
        val information = config.parser.parse(informationRaw)
        startOrAddAction(Action.OnInformation(information))
        return information
    }

    override fun onSubscribed(providerId: Long) {
        startOrAddAction(Action.OnSubscribed(providerId))
    }

    override fun onSubscribeFailed() {
        startOrAddAction(Action.OnSubscribeFailed)
    }

    override fun onUnsubscribed() {
        startOrAddAction(Action.OnUnsubscribed)
    }

    override fun onUnsubscribeFailed() {
        startOrAddAction(Action.OnUnsubscribeFailed)
    }

    override fun onFailed(exception: WebSocketException?) {
        // exception may be null; the state is then still reset, but no listener is told.
        startOrAddAction(Action.OnFailed(exception))
    }

    override fun onRecoverState() {
        // Queued like the other callbacks; handling it requests a subscription again only if
        // listeners remain.
        startOrAddAction(Action.OnRecoverState)
    }

    /**
     * 加入工作到待處理的項目
     *
     * 需要 synchronized 互斥訪問
     */
    @Synchronized
    private fun addAction(action: Action) {
        actionList.add(action)
    }

    /**
     * 從操作列表中移除第一個操作，需要 synchronized 互斥訪問
     *
     * @return 第一個操作，如果列表為空，則返回 null。
     */
    @Synchronized
    private fun getFirstAction(): Action? {
        return try {
            // removeAt(0) throws IndexOutOfBoundsException on an empty list, which becomes null so
            // the drain loop knows to stop.
            actionList.removeAt(0)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Cancels the pending delayed unsubscribe, then the actor through actionJob, then listener and
     * handler coroutines on computeScope, before clearing listeners and resetting state; no
     * unsubscribe request is sent to providerListener.
     */
    override fun release() {
        unsubscribeJob?.cancel()
        actionJob.cancel()
        computeScope.cancel()
        synchronized(this) {
            subscriberMap.clear()
            _state = AdditionalInformationSubscribeState.Unsubscribe(
                type = config.typeName,
                providerType = providerType,
                columnNames = config.columnNames,
                keyNamePath = keyNamePath,
                value = value
            )
        }
    }

    /**
     * 開始工作的迴圈
     * 裡面會阻塞
     */
    @Synchronized
    private fun startOrAddAction(nextAction: Action) {
        addAction(nextAction)
        // A drain loop is started only when there is none or the last one has finished or been
        // cancelled. A null job makes both checks true, so the first call always launches one.
        // Otherwise the action only joins actionList, and the running loop picks it up. A loop
        // that finds actionList empty clears loopSendJob under this lock, so an action added
        // before that loop has completed still starts a new one.
        if ((loopSendJob?.isCompleted != false) || (loopSendJob?.isCancelled != false)) {
            // The drain loop lives on inputScope, apart from the actor, so a send that waits for
            // the actor never blocks a caller of startOrAddAction.
            loopSendJob = inputScope.launch(exceptionHandler) {
                while (true) {
                    // Inside launch, plain this is the CoroutineScope, so the qualified receiver
                    // is needed to take the same object lock as startOrAddAction; taking the
                    // action and clearing loopSendJob in one locked step means no action can be
                    // added unseen between them.
                    val action: Action? = synchronized(this@AdditionalInformationWebSocketProviderImpl) {
                        getFirstAction().also { if (it == null) loopSendJob = null }
                    }
                    if (action == null) {
                        break
                    } else {
                        // The actor uses the default capacity, a rendezvous channel, so send
                        // suspends until the actor takes the action, and actions reach
                        // doWithAction one at a time in queue order.
                        actionActor.send(action)
                    }
                }
            }
        }
    }

    /**
     * 真正的去執行訂閱的動作
     */
    private fun doSubscribe() {
        // Reads state through the locking getter; this runs on the actor for DoSubscribe and
        // OnUnsubscribed.
        val state = state
        // Subscribed and DoingSubscribe are no-ops, so repeated subscribe requests send only one
        // request to providerListener. DoingUnsubscribe waits for its confirmation, which replays
        // the subscribe.
        when (state) {
            is AdditionalInformationSubscribeState.Unsubscribe -> {
                // The state becomes DoingSubscribe before the request goes out, so a second
                // DoSubscribe handled before the reply falls into the no-op branch.
                setState(
                    AdditionalInformationSubscribeState.DoingSubscribe(
                        type = config.typeName,
                        providerType = providerType,
                        columnNames = config.columnNames,
                        keyNamePath = keyNamePath,
                        value = value
                    )
                )
                // The reply comes back through onSubscribed or onSubscribeFailed, each queued as
                // an Action.
                providerListener.onSubscribe(
                    type = config.typeName,
                    providerType = providerType,
                    keyNamePath = keyNamePath,
                    columnNames = config.columnNames,
                    value = value
                )
            }
            is AdditionalInformationSubscribeState.Subscribed,
            is AdditionalInformationSubscribeState.DoingSubscribe,
            is AdditionalInformationSubscribeState.DoingUnsubscribe -> {}
        }
    }

    /**
     * 設定目前的狀態
     */
    @Synchronized
    private fun setState(state: AdditionalInformationSubscribeState) {
        _state = state
    }

    /**
     * 真正的去退訂閱
     */
    private fun doUnsubscribe() {
        cancelScheduleWork()
        val state = state
        // Only Subscribed sends a request; in DoingSubscribe the request is not lost, because
        // latestOrder stays Unsubscribe. For example, DoSubscribe then unsubscribe() with delay 0
        // does nothing here, and the later OnSubscribed runs this again with state Subscribed.
        when (state) {
            is AdditionalInformationSubscribeState.DoingSubscribe,
            is AdditionalInformationSubscribeState.DoingUnsubscribe,
            is AdditionalInformationSubscribeState.Unsubscribe -> {}
            is AdditionalInformationSubscribeState.Subscribed -> {
                // providerId is carried over so OnUnsubscribeFailed can restore Subscribed with
                // the same id.
                setState(
                    AdditionalInformationSubscribeState.DoingUnsubscribe(
                        type = config.typeName,
                        providerType = providerType,
                        columnNames = config.columnNames,
                        keyNamePath = keyNamePath,
                        value = value,
                        providerId = state.providerId
                    )
                )
                providerListener.onUnsubscribe(
                    providerId = state.providerId
                )
            }
        }
    }

    /**
     * 決定要如何處理 action 。透過 channel.send() 實現
     */
    private fun subscribeFlowActor(scope: CoroutineScope, job: Job) = scope.actor<Action>(
        context = job
    ) {
        // Actions are handled one after another; a Throwable from one action goes to
        // exceptionHandler and the loop carries on with the next.
        for (action in channel) {
            try {
                doWithAction(action)
            } catch (e: Throwable) {
                exceptionHandler.handleException(coroutineContext, e)
            }
        }
    }

    /**
     * 處理工作邏輯
     */
    private fun doWithAction(action: Action) {
        // latestOrder is read and written only inside this method, which only the actor calls, so
        // one coroutine at a time touches it.
        when (action) {
            /**
             * 解析封包
             */
            is Action.OnInformation -> {
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(PROVIDER_TAG, "onInformation: (${getInternalLogDefaultMsg()},information=${action.information})")
                }
                // Each listener gets its own coroutine on computeScope, so a slow or failing
                // listener holds up neither the actor nor the others; on a multi-threaded
                // dispatcher the order of calls is not fixed, even between two items for the same
                // listener.
                getAllListener().forEach { listener ->
                    computeScope.launch(exceptionHandler) {
                        listener.onInformation(action.information)
                    }
                }
            }

            /***
             * 訂閱成功
             */
            is Action.OnSubscribed -> {
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(PROVIDER_TAG, "onSubscribed: (${getInternalLogDefaultMsg()},providerId=${action.providerId})")
                }
                setState(
                    AdditionalInformationSubscribeState.Subscribed(
                        type = config.typeName,
                        providerType = providerType,
                        columnNames = config.columnNames,
                        keyNamePath = keyNamePath,
                        value = value,
                        providerId = action.providerId
                    )
                )
                getAllListener().forEach { listener ->
                    computeScope.launch(exceptionHandler) {
                        listener.onSubscribed()
                    }
                }
                // An unsubscribe asked for during DoingSubscribe is replayed now with delay 0; if
                // a delayed job is still pending, scheduleUnsubscribeWork keeps that one and its
                // remaining delay instead.
                if (latestOrder is Order.Unsubscribe) {
                    scheduleUnsubscribeWork(0L)
                }
                // With latestOrder cleared, later replies replay nothing until a new request is
                // made.
                latestOrder = null
            }

            /**
             * 退訂成功
             */
            is Action.OnUnsubscribed -> {
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(PROVIDER_TAG, "onUnsubscribed: (${getInternalLogDefaultMsg()})")
                }
                setState(
                    AdditionalInformationSubscribeState.Unsubscribe(
                        type = config.typeName,
                        providerType = providerType,
                        columnNames = config.columnNames,
                        keyNamePath = keyNamePath,
                        value = value,
                    )
                )
                // A subscribe asked for during DoingUnsubscribe is sent now, since doSubscribe
                // sees the fresh Unsubscribe state.
                if (latestOrder is Order.Subscribe) {
                    doSubscribe()
                }
                latestOrder = null
            }

            /**
             * 要求訂閱
             */
            is Action.DoSubscribe -> {
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(PROVIDER_TAG, "doSubscribe: (${getInternalLogDefaultMsg()})")
                }
                latestOrder = Order.Subscribe
                // Stops a pending delayed unsubscribe, so a listener returning within the 60 s
                // keeps the current subscription.
                cancelScheduleWork()
                doSubscribe()
            }

            /**
             * 要求退訂
             */
            is Action.DoUnsubscribe -> {
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(PROVIDER_TAG, "doUnsubscribe: (${getInternalLogDefaultMsg()},delayMillis=${action.delayMillis})")
                }
                latestOrder = Order.Unsubscribe
                // After the delay, which counts from here and not from the removal call, the
                // request is sent only if the state is then Subscribed.
                scheduleUnsubscribeWork(action.delayMillis)
            }

            /**
             * 連線失敗
             */
            is Action.OnFailed -> {
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(PROVIDER_TAG, "onFailed: (${getInternalLogDefaultMsg()})")
                }
                // Any state, Subscribed included, drops to Unsubscribe and its providerId is
                // dropped; latestOrder is kept and nothing is re-requested here, as that is left
                // to OnRecoverState.
                setState(
                    AdditionalInformationSubscribeState.Unsubscribe(
                        type = config.typeName,
                        providerType = providerType,
                        columnNames = config.columnNames,
                        keyNamePath = keyNamePath,
                        value = value
                    )
                )
                action.exception?.let { exception ->
                    getAllListener().forEach { listener ->
                        computeScope.launch(exceptionHandler) {
                            listener.onError(exception)
                        }
                    }
                }
            }

            /**
             * 訂閱失敗
             */
            Action.OnSubscribeFailed -> {
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(PROVIDER_TAG, "onSubscribeFailed: (${getInternalLogDefaultMsg()})")
                }

                // 切換成取消訂閱狀態
                setState(
                    AdditionalInformationSubscribeState.Unsubscribe(
                        type = config.typeName,
                        providerType = providerType,
                        columnNames = config.columnNames,
                        keyNamePath = keyNamePath,
                        value = value
                    )
                )
                // The state is Unsubscribe again, so a later DoSubscribe sends a fresh request.
                getAllListener().forEach { listener ->
                    computeScope.launch(exceptionHandler) {
                        listener.onSubscribeFailed()
                    }
                }
            }

            /**
             * 退訂失敗
             */
            Action.OnUnsubscribeFailed -> {
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(PROVIDER_TAG, "onUnsubscribeFailed: (${getInternalLogDefaultMsg()})")
                }
                val state = _state
                // Only a pending unsubscribe is rolled back, to Subscribed with the same
                // providerId; no listener is told and the unsubscribe is not retried.
                when (state) {
                    is AdditionalInformationSubscribeState.DoingUnsubscribe -> {
                        setState(
                            AdditionalInformationSubscribeState.Subscribed(
                                type = config.typeName,
                                providerType = providerType,
                                columnNames = config.columnNames,
                                keyNamePath = keyNamePath,
                                value = value,
                                providerId = state.providerId
                            )
                        )
                    }

                    is AdditionalInformationSubscribeState.DoingSubscribe,
                    is AdditionalInformationSubscribeState.Subscribed,
                    is AdditionalInformationSubscribeState.Unsubscribe -> {}
                }
            }

            /**
             * 回復狀態
             */
            Action.OnRecoverState -> {
                if (IntegrationEnvironment.isDebug()) {
                    InternalLog.d(PROVIDER_TAG, "onRecoverState: (${getInternalLogDefaultMsg()})")
                }
                val isExistListener = synchronized(this) {
                    subscriberMap.isNotEmpty()
                }
                // when (true) takes the first branch whose condition holds, acting as an if. With
                // listeners left, a subscribe is requested in any current state, Subscribed
                // included, because the state check of doSubscribe is bypassed; with none, the
                // state stays as it is.
                when (true) {
                    isExistListener -> {
                        setState(
                            AdditionalInformationSubscribeState.DoingSubscribe(
                                type = config.typeName,
                                providerType = providerType,
                                columnNames = config.columnNames,
                                keyNamePath = keyNamePath,
                                value = value
                            )
                        )
                        providerListener.onSubscribe(
                            type = config.typeName,
                            providerType = providerType,
                            keyNamePath = keyNamePath,
                            columnNames = config.columnNames,
                            value = value
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 取得內部預設的log訊息
     */
    private fun getInternalLogDefaultMsg(): String {
        // Built only inside the isDebug checks, so normal runs never assemble this string.
        return "key=$key" +
                ",typeName=${config.typeName}" +
                ",columnNames=${config.columnNames}" +
                ",providerTYpe=${providerType.value}" +
                ",keyNamePath=$keyNamePath" +
                ",value=$value"
    }

    /**
     * The last request, kept in latestOrder and checked when a subscribe or unsubscribe reply
     * arrives.
     */
    private sealed class Order {
        object Subscribe : Order()
        object Unsubscribe : Order()
    }

    /**
     * Queue items: the Do entries come from callers, the On entries from connection callbacks.
     */
    private sealed class Action {
        object OnRecoverState : Action()
        class OnInformation(val information: AdditionalInformation) : Action()
        class OnSubscribed(val providerId: Long) : Action()
        object OnSubscribeFailed : Action()
        object OnUnsubscribed : Action()
        object OnUnsubscribeFailed : Action()
        object DoSubscribe : Action()
        class OnFailed(val exception: WebSocketException?) : Action()

        /**
         * 退訂的動作
         *
         * @param delayMillis 豪秒數
         */
        class DoUnsubscribe(val delayMillis: Long) : Action()
    }
}
