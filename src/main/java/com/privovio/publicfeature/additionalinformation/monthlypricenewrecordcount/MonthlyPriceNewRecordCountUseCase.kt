/*
 * Turns realtime provider pushes into a stream of high and low counts. A callbackFlow registers a
 * Consumer through SubscribeListener. Each event either refreshes a list cache from the repository
 * or merges one pushed item into it, and the cache is sent downstream and reduced to a
 * MonthlyPriceNewRecordCombine. The cache is an instance field, so every collector of the same
 * instance reads and writes one list. Subscribing must finish before awaitClose, whose block
 * unsubscribes with the same key, provider and listener and then resets the cache.
 */
package com.privovio.publicfeature.additionalinformation.monthlypricenewrecordcount

import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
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
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 本月新高/新低家數 Use Case
 *
 * 以即時 Provider 訂閱本月價新紀錄筆數，[PRICE_NEW_HIGH_TYPE] 表示「本月價新高」、
 * [PRICE_NEW_LOW_TYPE] 表示「本月價新低」，合併為 [MonthlyPriceNewRecordCombine] 回傳。
 *
 * 以 `callbackFlow` + [Consumer] + [SubscribeListener] 處理生命週期：
 * - 每次收到事件皆先重新取得最新資料
 * - [OnInformation]（[MonthlyPriceNewRecordCount]）：依 `type` 比較，僅在較新時更新快取
 * - [SubscribeFailed] / [Subscribed]：取消該次取得並重新取得最新資料
 * - [OnError]：非 [WebSocketRetryFailedException] 的錯誤經 [cancel] 關閉整個 Flow
 * - [Clear] / [Reset]：清空快取
 *
 * @property repository 附加資訊 Repository
 */
class MonthlyPriceNewRecordCountUseCase(
    private val repository: AdditionalInformationRepository,
    private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    /**
     * Shared by all active invoke() flows of this instance. Merges replace entries by type, but a
     * full fetch stores whatever list the repository returns.
     */
    private val _cacheFlow = MutableStateFlow<List<MonthlyPriceNewRecordCount>>(emptyList())

    /**
     * Cold flow: each collection subscribes anew. The final flowOn runs the callbackFlow body and
     * the map on dispatcher, which is Dispatchers.Default unless one is injected.
     */
    operator fun invoke(): Flow<MonthlyPriceNewRecordCombine> {
        return callbackFlow {
            val consumer = Consumer {
                // Launched for every event before the event is inspected; for subscription results
                // it is cancelled and replaced below. A fetch failure throws from getOrThrow
                // inside this child coroutine, not inside the try below.
                val fetchJob = launch {
                    fetchLatest().getOrThrow().let { latest ->
                        _cacheFlow.value = latest
                        send(latest)
                    }
                }
                try {
                    when (it) {
                        is OnInformation -> {
                            val information = it.information
                            // Returning here skips only the merge; the fetch launched above keeps
                            // running.
                            if (information !is MonthlyPriceNewRecordCount) return@Consumer
                            // 逐 type 比較後以 CAS 套用
                            launch {
                                // update reruns the lambda if another coroutine changed the value
                                // meanwhile, so the lambda must stay free of side effects.
                                // Example: with old list [type 2845], an incoming 2844 is
                                // appended. An incoming 2845 that compares greater replaces index
                                // 0. Otherwise the old list instance is kept.
                                _cacheFlow.update { oldList ->
                                    val index = oldList.indexOfFirst { local -> local.type == information.type }
                                    when {
                                        index == -1 -> oldList.toMutableList().apply { add(information) }
                                        // 僅當較新時更新（compare > 0）
                                        information > oldList[index] ->
                                            oldList.toMutableList().apply { set(index, information) }
                                        else -> oldList
                                    }
                                }
                                // Reads the value after the update, so it may already include a
                                // concurrent change from another coroutine.
                                send(_cacheFlow.value)
                            }
                        }

                        // 訂閱結果：取消此次取得後重新取得最新資料
                        is SubscribeFailed,
                        is Subscribed -> {
                            // Cancels only the fetch started for this same event, so one fresh
                            // fetch remains per subscription result.
                            fetchJob.cancel()
                            launch {
                                fetchLatest().getOrThrow().let { latest ->
                                    _cacheFlow.value = latest
                                    send(latest)
                                }
                            }
                        }

                        // Also fed by the expiry handler below; Clear and Reset are handled
                        // identically.
                        Clear -> {
                            launch {
                                _cacheFlow.value = emptyList()
                                send(emptyList())
                            }
                        }

                        Reset -> {
                            launch {
                                _cacheFlow.value = emptyList()
                                send(emptyList())
                            }
                        }

                        is OnError -> {
                            // 重試失敗不關閉 Flow，其餘錯誤交由 catch 關閉
                            if (it.throwable !is WebSocketRetryFailedException) {
                                // Rethrown so the surrounding catch cancels the producer scope. A
                                // WebSocketRetryFailedException falls through, and the flow stays
                                // open.
                                throw it.throwable
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Cancelling the callbackFlow scope closes the channel, which runs the
                    // awaitClose block. A null message becomes an empty string.
                    cancel(e.message.orEmpty(), e)
                }
            }

            // Receives this producer scope and the consumer. The same listener object and its id
            // are used again to unsubscribe.
            val listener = SubscribeListener(API_SYMBOL, MonthlyPriceNewRecordCount::class, MonthlyPriceNewRecordCount.KEY_NAME_PATH, this, consumer)
            // A new SubscribeUseCase is built per collection. The information key and provider
            // type here must match the unsubscribe call in awaitClose.
            SubscribeUseCase(repository).invoke(
                listener,
                MonthlyPriceNewRecordCount::class.informationKey(),
                ProviderType.I_REALTIME_PROVIDER,
                listOf("Type"),
                ""
            )

            // 資料來源過期時清空快取
            expiredEventManageUseCase.invoke()
                .filter { it.value == MonthlyPriceNewRecordCount::class }
                .onEach { consumer.onReceive(Clear) }
                .launchIn(this@callbackFlow)

            // Suspends until the collector cancels or an error cancels the scope.
            awaitClose {
                UnsubscribeUseCase(repository).invoke(
                    listener,
                    MonthlyPriceNewRecordCount::class.informationKey(),
                    ProviderType.I_REALTIME_PROVIDER,
                    MonthlyPriceNewRecordCount.KEY_NAME_PATH,
                    listener.id
                )
                // Routes the cache reset through the same consumer path as the other events.
                consumer.onReceive(Reset)
            }
        }.map { list ->
            // 缺對應條目視為 0
            MonthlyPriceNewRecordCombine(
                list.find { item -> item.type == PRICE_NEW_HIGH_TYPE }?.breakCount ?: 0,
                list.find { item -> item.type == PRICE_NEW_LOW_TYPE }?.breakCount ?: 0
            )
        }.flowOn(dispatcher)
    }

    /**
     * 取得最新的「本月價新高／新低」資料
     *
     * @return 成功時為 Result.success(List<MonthlyPriceNewRecordCount>)；失敗時為 Result.failure
     */
    private suspend fun fetchLatest(): Result<List<MonthlyPriceNewRecordCount>> {
        // A new GetMultipleUseCase is built per call. mapCatching drops items of other types and
        // turns any exception thrown while mapping into a failure, so a result with no matching
        // items is an empty success, not an error.
        return GetMultipleUseCase(repository = repository).invoke(
            MonthlyPriceNewRecordCount::class.informationKey(),
            MonthlyPriceNewRecordCount.KEY_NAME_PATH,
            API_SYMBOL,
            emptyList<ProcessingStep>(),
            MonthlyPriceNewRecordCount.CACHE_STRATEGY
        ).mapCatching { list -> list.filterIsInstance<MonthlyPriceNewRecordCount>() }
    }

    /**
     * The map step in invoke() matches on the two public type codes. For example, a cached list
     * holding only type 2845 with breakCount 5 maps to MonthlyPriceNewRecordCombine(5, 0).
     */
    companion object {
        /**
         * Passed both to the listener and to every fetch.
         */
        private const val API_SYMBOL = "TWA00"

        /** 本月價新高統計代碼 */
        const val PRICE_NEW_HIGH_TYPE = "2845"

        /** 本月價新低統計代碼 */
        const val PRICE_NEW_LOW_TYPE = "2844"
    }
}
