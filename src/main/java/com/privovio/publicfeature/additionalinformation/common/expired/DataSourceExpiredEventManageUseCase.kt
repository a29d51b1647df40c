/*
 * Turns the repository's time events into one shared stream of open, liquidate and expire events,
 * and listens to the repository only while something collects it. When sharing starts, onStart
 * registers the inner listener, and onCompletion removes it when sharing stops, which is
 * timeoutInMs (10 seconds by default) after the last collector leaves. The listener's callbacks
 * emit into a flow that is re-shared with no replay, so late collectors see only new events.
 */
package com.privovio.publicfeature.additionalinformation.common.expired

import com.privovio.domain_additionalinformation.data.CommodityValidTime
import com.privovio.domain_additionalinformation.model.TimeEventListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.SubscribeTimeEventNonFilterUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeTimeEventNonFilterUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

/**
 * 管理有效期更新的事件
 * 有訂閱者時內部將會自動訂閱有效期相關資料
 *
 * @param onTypeInvalidListener 當資料來源過期時通知
 */
class DataSourceExpiredEventManageUseCase(
    repository: AdditionalInformationRepository,
    private val onTypeInvalidListener: OnTypeInvalidListener,
    context: CoroutineContext = EmptyCoroutineContext,
    private val timeoutInMs: Long = TimeUnit.SECONDS.toMillis(10)
) {
    private val subscribeTimeEventNonFilterUseCase =
        SubscribeTimeEventNonFilterUseCase(repository)

    private val unsubscribeTimeEventNonFilterUseCase =
        UnsubscribeTimeEventNonFilterUseCase(repository)

    /**
     * This flow has no replay and no buffer, so emit suspends until the current collectors take
     * the event, and an event emitted while there are no collectors is dropped.
     */
    private val expiredEventMutableStateFlow =
        MutableSharedFlow<DataSourceExpiredEvent.Invoke>()

    private val timeEventListener = ExpiredEventTimeEventListener()

    /**
     * Dispatchers.Default comes first, so a dispatcher in context overrides it. The SupervisorJob
     * is a child of any Job in context, so cancelling that Job ends the sharing, while a failed
     * child does not cancel the scope.
     */
    private val scope = CoroutineScope(
        Dispatchers.Default + context + SupervisorJob(context[Job])
    )

    private val sharedFlow: SharedFlow<DataSourceExpiredEvent.Invoke> =
        expiredEventMutableStateFlow
            .onStart {
                // This runs each time sharing starts, which happens on the first collector and
                // again on any collector that arrives after a stop.
                subscribeTimeEventNonFilterUseCase.invoke(timeEventListener)
            }
            .onCompletion {
                // If a collector returns within the timeout window, the upstream is never
                // cancelled and the listener stays registered.
                unsubscribeTimeEventNonFilterUseCase.invoke(timeEventListener)
            }
            .filterIsInstance<DataSourceExpiredEvent.Invoke>()
            .shareIn(
                scope = scope,
                started = SharingStarted.WhileSubscribed(timeoutInMs),
                replay = 0,
            )

    /**
     * 訂閱所有類型的事件
     */
    operator fun invoke(): SharedFlow<DataSourceExpiredEvent.Invoke> = sharedFlow

    /**
     * 訂閱特定資料來源類型的事件
     */
    operator fun invoke(kClass: KClass<*>): Flow<Unit> = sharedFlow.mapNotNull { event ->
        if (event.value == kClass) Unit else null
    }

    private inner class ExpiredEventTimeEventListener : TimeEventListener {

        override suspend fun onOpen(typeKClass: KClass<*>, data: CommodityValidTime) {
            expiredEventMutableStateFlow.emit(
                DataSourceExpiredEvent.Invoke.OnOpen(typeKClass)
            )
        }

        /**
         * Close events are ignored, so no event reaches collectors.
         */
        override suspend fun onClose(typeKClass: KClass<*>, data: CommodityValidTime) {
        }

        override suspend fun onLiquidate(
            typeKClass: KClass<*>,
            data: CommodityValidTime
        ) {
            expiredEventMutableStateFlow.emit(
                DataSourceExpiredEvent.Invoke.OnLiquidate(typeKClass)
            )
        }

        override suspend fun onExpire(
            typeKClass: KClass<*>,
            data: CommodityValidTime
        ) {
            // The invalid listener is awaited before the event is emitted, so collectors of
            // OnExpire run only after it has returned.
            onTypeInvalidListener.onInvalid(typeKClass)

            expiredEventMutableStateFlow.emit(
                DataSourceExpiredEvent.Invoke.OnExpire(typeKClass)
            )
        }
    }
}
