/*
 * Builds a running list of futures volume difference entries by merging an expiry signal with a
 * realtime subscription. The subscription fetches the full history over the API at start and again
 * when the subscription is acknowledged or refused. It also forwards each pushed item as a
 * one-element batch. A scan folds these into one list: expiry clears it, and each batch replaces
 * stored entries from its oldest item's index onward.
 */
package com.privovio.publicfeature.additionalinformation.futuresvolumedifference

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetAllUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

/**
 * 台股期貨口差
 *
 */
class FuturesVolumeDifferenceUseCase(
    private val additionalInformationRepository: AdditionalInformationRepository,
    private val expiredEventDataSource: DataSourceExpiredEventManageUseCase
) {

    private val subscribeUseCase by lazy {
        SubscribeUseCase(additionalInformationRepository)
    }

    private val unsubscribeUseCase by lazy {
        UnsubscribeUseCase(additionalInformationRepository)
    }

    private sealed class Action {
        object Expired : Action()
        data class Data(val data: List<FuturesVolumeDifference>) : Action()
    }

    operator fun invoke(): Flow<List<FuturesVolumeDifference>> {
        return merge<Action>(
            expiredEventDataSource(FuturesVolumeDifference::class).mapLatest { Action.Expired },
            callbackFlow {
                val callback = object : AdditionalInformationWebSocketListener {
                    // Runs in the producer scope. If no callback arrives within 15 seconds, it
                    // passes a TimeoutException to onError, which closes the flow with that error.
                    val timeoutJob = launch {
                        delay(15 * 1000)
                        onError(TimeoutException("FuturesVolumeDifference 台股期貨口差筆差訂閱逾時"))
                    }

                    // Starts a history fetch as soon as the listener exists, without waiting for
                    // the subscription to answer.
                    init {
                        launch {
                            val data = getHistoryByApi()
                            send(Action.Data(data))
                        }
                    }

                    override fun onSubscribed() {
                        timeoutJob.cancel()
                        launch {
                            val data = getHistoryByApi()
                            send(Action.Data(data))
                        }
                    }

                    // A refused subscription still stops the timeout and refetches history, so the
                    // flow keeps serving API data instead of failing.
                    override fun onSubscribeFailed() {
                        timeoutJob.cancel()
                        launch {
                            val data = getHistoryByApi()
                            send(Action.Data(data))
                        }
                    }

                    // Any pushed item stops the timeout, but only items of this type are
                    // forwarded. trySendBlocking is used because this callback cannot suspend.
                    override fun onInformation(information: AdditionalInformation) {
                        timeoutJob.cancel()
                        if (information is FuturesVolumeDifference) {
                            trySendBlocking(Action.Data(listOf(information)))
                        }
                    }

                    // A WebSocketRetryFailedException leaves the flow open, so earlier data stays
                    // until expiry clears it. Any other error, including the timeout, ends the
                    // flow with that exception.
                    override fun onError(throwable: Throwable) {
                        timeoutJob.cancel()
                        if (throwable !is WebSocketRetryFailedException) {
                            close(throwable)
                        }
                    }
                }
                subscribeUseCase(
                    callback,
                    FuturesVolumeDifference::class.informationKey(),
                    ProviderType.I_REALTIME_PROVIDER,
                    listOf("TargetCommodity", "CommKey")
                )

                // Runs when the collector cancels or the flow closes, and removes the listener
                // with the same arguments used to subscribe.
                awaitClose {
                    unsubscribeUseCase(
                        callback,
                        FuturesVolumeDifference::class.informationKey(),
                        ProviderType.I_REALTIME_PROVIDER,
                        listOf("TargetCommodity", "CommKey")
                    )
                }
            }
        )
            .scan(emptyList<FuturesVolumeDifference>()) { last, current ->
                when (current) {
                    Action.Expired -> {
                        emptyList()
                    }

                    is Action.Data -> {
                        // Keep only earlier entries whose index precedes the oldest incoming one
                        val startIndex = current.data.minByOrNull {
                            // The item with the smallest timeMillis sets where replacement starts.
                            // For an API batch sorted by time this is its first element, and an
                            // empty batch gives null.
                            it.timeMillis
                        }?.index
                        // Gives -1 when no stored entry qualifies or when startIndex is null.
                        val keepIndex = last.indexOfLast {
                            startIndex?.let { index ->
                                it.index < index
                            } ?: false
                        }

                        // Example: stored indices [1,2,3,4] and an incoming item with index 3 give
                        // keepIndex 1, so the result is [1,2,new 3]. With -1 everything stored is
                        // dropped, so an empty batch clears the list.
                        last.take(keepIndex + 1) + current.data
                    }
                }
            }
    }

    /**
     * Keeps only this type and sorts by timeMillis ascending. A failed result is thrown by
     * getOrThrow, which fails the launching coroutine and, through the producer scope, the flow.
     */
    private suspend fun getHistoryByApi(): List<FuturesVolumeDifference> {
        return GetAllUseCase(additionalInformationRepository)
            .invoke(
                FuturesVolumeDifference::class.informationKey(),
                emptyList(),
                CacheStrategy.Plus(1, TimeUnit.MINUTES)
            )
            .getOrThrow()
            .filterIsInstance<FuturesVolumeDifference>()
            .sortedBy { it.timeMillis }
    }
}
