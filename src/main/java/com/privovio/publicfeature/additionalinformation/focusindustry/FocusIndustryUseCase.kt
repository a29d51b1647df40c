/*
 * Turns each requested type into a realtime feed of focus industries and merges all of them into
 * one flattened list. For each type, a callbackFlow subscribes to realtime updates and routes
 * every subscription action through one consumer. That consumer turns actions into FlowEvents:
 * single realtime items, a full list from fetchLatest after each subscribe attempt, or a clear
 * signal on reset or expiry. scan folds those events into a per-type list using the subclass's
 * consumeEvent. When collection stops, the type is unsubscribed with the same parameters it was
 * subscribed with.
 */
package com.privovio.publicfeature.additionalinformation.focusindustry

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.SubscribeListener
import com.privovio.publicfeature.additionalinformation.common.comsumer.Clear
import com.privovio.publicfeature.additionalinformation.common.comsumer.Consumer
import com.privovio.publicfeature.additionalinformation.common.comsumer.OnError
import com.privovio.publicfeature.additionalinformation.common.comsumer.OnInformation
import com.privovio.publicfeature.additionalinformation.common.comsumer.RealtimeAction
import com.privovio.publicfeature.additionalinformation.common.comsumer.Reset
import com.privovio.publicfeature.additionalinformation.common.comsumer.SubscribeFailed
import com.privovio.publicfeature.additionalinformation.common.comsumer.Subscribed
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

/**
 * Base use case for fetching concerned industries with websocket and Api data consistency.
 *
 * @param repository information repository for getting information
 * @param expiredEventManageUseCase send expired event
 * @param dispatcher decide the flow work on which thread
 */
abstract class FocusIndustryUseCase<T : FocusIndustryType>(
    protected val repository: AdditionalInformationRepository,
    protected val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    protected val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    /**
     * Focus industry information event.
     *
     */
    protected sealed class FlowEvent {
        /**
         * Carries the full list that fetchLatest returned after a subscribe attempt; consumeEvent
         * decides how it merges with the current items.
         */
        class Api(val items: List<FocusIndustry>) : FlowEvent()
        /**
         * Carries one realtime item from an OnInformation action.
         */
        class WebSocket(val item: FocusIndustry) : FlowEvent()
        /**
         * Sent for Clear and Reset actions and for each expiry event; as a class rather than an
         * object, every send creates a new instance.
         */
        class Clear : FlowEvent()
    }

    /**
     * [keyNamePath] 為需要尋找資料 key 的路徑，
     * 需要由 InformationExtension 中的類別解析出 key。
     * [value] 為訂閱的值。
     * val example : SubscribeParam(listOf("Co"), "2330")
     */
    protected class SubscribeParam(
        val keyNamePath: List<String>,
        val value: String
    )

    /**
     * Combine the focus industries of every type.
     *
     * @param types GIC，注意不能夠是空，不然會永遠都是空的
     * @return flattened focus industries of all types
     */
    operator fun invoke(vararg types: T): Flow<List<FocusIndustry>> {
        /**
         * Each type gets its own subscription, producer scope and scan state, so one type's events
         * never change another type's list.
         */
        return types.map { type ->
            callbackFlow<FlowEvent> {
                // Any throwable reaching the catch below cancels this type's producer scope, with
                // the error kept as the cause.
                val onConsumeAction = Consumer { action ->
                    try {
                        when (action) {
                            is OnError -> {
                                // WebSocketRetryFailedException is ignored so the feed keeps
                                // running; every other error is rethrown to the catch below.
                                when (action.throwable) {
                                    is WebSocketRetryFailedException -> {
                                        // 重試失敗時不中斷
                                    }
                                    else -> {
                                        throw action.throwable
                                    }
                                }
                            }
                            is OnInformation -> {
                                // Information of any other class is dropped without sending an
                                // event.
                                val focusIndustry = action.information as? FocusIndustry ?: return@Consumer
                                // UNDISPATCHED runs the send at once on the callback's thread
                                // until it first suspends, so sends start in the order actions
                                // arrive.
                                launch(start = CoroutineStart.UNDISPATCHED) {
                                    send(FlowEvent.WebSocket(focusIndustry))
                                }
                            }
                            is Subscribed,
                            is SubscribeFailed -> {
                                // 訂閱完成（成功或失敗）後，去拿最新的資料返回。
                                launch {
                                    // This launch uses the default start, so it is dispatched and
                                    // may finish after later realtime items. A failed Result
                                    // throws inside this child coroutine rather than in the try
                                    // above, so that catch does not see it.
                                    val focusIndustries = fetchLatest(type).getOrThrow()
                                    send(FlowEvent.Api(focusIndustries))
                                }
                            }
                            // Clear is matched as an object, while Subscribed and SubscribeFailed
                            // are matched by type.
                            Clear,
                            Reset -> {
                                launch(start = CoroutineStart.UNDISPATCHED) {
                                    send(FlowEvent.Clear())
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // A null message becomes an empty string; the throwable itself is passed
                        // as the cause.
                        cancel(e.message.orEmpty(), e)
                    }
                }
                // Computed once and reused for both subscribe and unsubscribe, so the teardown
                // call gets the same key path and value.
                val subscribeParam = getSubscribeParam(type)
                // The listener is tied to this producer scope and delivers its actions to
                // onConsumeAction.
                val subscribeListener = SubscribeListener(
                    type.value.toString(),
                    FocusIndustry::class,
                    subscribeParam.keyNamePath,
                    this,
                    onConsumeAction
                )
                // Results of this call arrive later as Subscribed, SubscribeFailed, OnInformation
                // or OnError actions through the listener.
                SubscribeUseCase(repository).invoke(
                    subscribeListener,
                    FocusIndustry::class.informationKey(),
                    ProviderType.I_REALTIME_PROVIDER,
                    subscribeParam.keyNamePath,
                    subscribeParam.value
                )
                // Expiry events go through the same consumer as a Clear action. launchIn(this)
                // ties this collection to the producer scope, so it stops when the scope does.
                expiredEventManageUseCase
                    .invoke(FocusIndustry::class)
                    .onEach {
                        onConsumeAction.onReceive(Clear)
                    }
                    .launchIn(this)
                // Keeps the producer open until the collector cancels or the scope is cancelled,
                // then unsubscribes.
                awaitClose {
                    UnsubscribeUseCase(repository).invoke(
                        subscribeListener,
                        FocusIndustry::class.informationKey(),
                        ProviderType.I_REALTIME_PROVIDER,
                        subscribeParam.keyNamePath,
                        subscribeParam.value
                    )
                }
            }.scan(emptyList()) { previousItems: List<FocusIndustry>, flowEvent ->
                consumeEvent(
                    type = type,
                    current = previousItems,
                    event = flowEvent
                )
            }.flowOn(dispatcher)
        }.run {
            // Each scan first emits an empty list, so combine produces a result as soon as every
            // type has started. After that, it emits a new flattened list whenever any type's list
            // changes, with items grouped in the order the types were passed.
            combine(
                flows = this
            ) { items ->
                // 將全部集合攤平
                items.toList().flatten()
            }
        }
    }

    /**
     * Consume event result.
     *
     * @param type gic
     * @param current current element
     * @param event new data or notify clear
     * @return the elements after the event is consumed
     */
    protected abstract fun consumeEvent(
        type: T,
        current: List<FocusIndustry>,
        event: FlowEvent
    ): List<FocusIndustry>

    /**
     * Fetch latest result.
     *
     * @param type gic
     * @return latest result
     */
    protected abstract suspend fun fetchLatest(type: T): Result<List<FocusIndustry>>

    /**
     * Get subscribe param.
     *
     * @param type gic
     * @return the param that about real time information subscribe
     */
    protected abstract fun getSubscribeParam(type: T): SubscribeParam
}
