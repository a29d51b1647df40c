/*
 * Streams market ticks for several commodity ids as one map keyed by id. Each id gets its own
 * flow. It first fetches the latest stored tick, then follows realtime pushes from a subscription,
 * and falls back to an all-zero tick when the cache expires or is reset. The per-id flows are
 * combined, so the map is first emitted only once every id has sent a value. When a flow closes,
 * its subscription is removed with the same arguments it was made with.
 */
package com.privovio.publicfeature.additionalinformation.markettick

import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.SubscribeListener
import com.privovio.publicfeature.additionalinformation.common.comsumer.Clear
import com.privovio.publicfeature.additionalinformation.common.comsumer.Consumer
import com.privovio.publicfeature.additionalinformation.common.comsumer.OnError
import com.privovio.publicfeature.additionalinformation.common.comsumer.OnInformation
import com.privovio.publicfeature.additionalinformation.common.comsumer.Reset
import com.privovio.publicfeature.additionalinformation.common.comsumer.SubscribeFailed
import com.privovio.publicfeature.additionalinformation.common.comsumer.Subscribed
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 取得[commodityIds]的行情資訊
 */
class MarketTickUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    operator fun invoke(commodityIds: List<String>): Flow<Map<String, MarketTick>> {
        return commodityIds.map { commodityId ->
            callbackFlow {
                // Sends an initial tick so the map can emit before any push arrives. A failed
                // fetch throws inside this child coroutine and fails the whole producer scope.
                val job = launch {
                    val tick = fetchLatest(commodityId).getOrThrow()
                    send(tick)
                }

                val consumer = Consumer { action ->
                    try {
                        when (action) {
                            is OnInformation -> {
                                // Information of any other type is ignored, and nothing is sent.
                                val tick = action.information as? MarketTick ?: return@Consumer
                                launch { send(tick) }
                            }

                            is OnError -> {
                                // Only a WebSocketRetryFailedException is swallowed. Any other
                                // error is rethrown and handled by the catch below.
                                if (action.throwable !is WebSocketRetryFailedException) {
                                    throw action.throwable
                                }
                            }

                            Clear -> {
                                /**
                                 * 快取資料過期時, 指定回空資料
                                 */
                                launch { emptyMarketTick().let { send(it) } }
                            }

                            // Handled the same way as Clear: the commodity drops back to an
                            // all-zero tick.
                            Reset -> {
                                launch { emptyMarketTick().let { send(it) } }
                            }

                            is Subscribed,
                            is SubscribeFailed -> {
                                // The initial fetch may still be running once the subscription
                                // settles, whether it succeeded or failed. Cancelling it keeps an
                                // older result from arriving after the refetch started here.
                                job.cancel()
                                launch {
                                    fetchLatest(commodityId).getOrThrow().let { send(it) }
                                }
                            }
                        }
                    } catch (throwable: Throwable) {
                        // Cancelling the producer scope ends this commodity's flow, which runs the
                        // awaitClose block and unsubscribes.
                        cancel(message = throwable.message.orEmpty(), cause = throwable)
                    }
                }

                val classType: KClass<*> = MarketTick::class
                // These parameter names must match the ones used in subscribe, unsubscribe and
                // fetchLatest's query.
                val parameters = listOf("Commodity", "CommKey")
                val listener = SubscribeListener(
                    commodityId,
                    classType,
                    parameters,
                    this,
                    consumer
                )

                SubscribeUseCase(repository)(
                    listener,
                    classType.informationKey(),
                    ProviderType.I_REALTIME_PROVIDER,
                    parameters,
                    commodityId
                )

                // Only expiry events whose value is the MarketTick class count. They go through
                // the same consumer path as Clear.
                expiredEventManageUseCase()
                    .filter { it.value == classType }
                    .onEach {
                        /**
                         * 快取資料到期時, 今日快取過期時會收到通知
                         */
                        consumer.onReceive(Clear)
                    }.launchIn(this)

                // Suspends until the collector stops. Unsubscribe repeats the subscribe arguments
                // exactly, so the same listener registration is removed.
                awaitClose {
                    UnsubscribeUseCase(repository)(
                        listener,
                        classType.informationKey(),
                        ProviderType.I_REALTIME_PROVIDER,
                        parameters,
                        commodityId
                    )
                }
            }.map { commodityId to it }.flowOn(dispatcher)
        }.let {
            // Each upstream emits a pair of commodity id and tick. If an id appears twice in the
            // input, toMap keeps the later pair's value.
            combine(*it.toTypedArray()) { tickList ->
                tickList.toMap()
            }
        }
    }

    /**
     * 取得最新行情, 查無資料時指定回空資料
     */
    private suspend fun fetchLatest(commodity: String): Result<MarketTick> {
        // The commodity is wrapped as a one-element quoted array string. For example, an id A1
        // becomes ["A1"].
        return GetTargetUseCase(repository)(
            MarketTick::class.informationKey(),
            listOf("Commodity", "CommKey"),
            "[\"$commodity\"]",
            emptyList(),
            CacheStrategy.Plus(1, TimeUnit.MINUTES)
        ).let { self ->
            if (self.isSuccess) {
                runCatching {
                    // An empty or non-MarketTick result becomes an empty tick rather than a
                    // failure.
                    self.getOrThrow().filterIsInstance<MarketTick>().firstOrNull() ?: emptyMarketTick()
                }
            } else {
                // The original exception is passed on unchanged as the failure.
                Result.failure(self.exceptionOrNull()!!)
            }
        }
    }

    private fun emptyMarketTick(): MarketTick {
        // An all-zero tick is what the flow sends on Clear, on Reset and when no stored tick is
        // found.
        return MarketTick(0, 0, 0, 0, 0.0, 0, 0, 0.0, 0, 0, 0.0, 0, 0, 0.0, 0, 0, 0.0, 0, 0, 0.0)
    }
}
