/*
 * Opens realtime channel subscriptions through RealtimeManager and returns each one as a Flow of
 * ChannelEvent. Each request method switches to computeDispatcher and takes the shared mutex. It
 * then passes getChannelEvent pairs of an event class and its parameter array, and converts the
 * returned publisher with asFlow. The two index methods turn Error events into exceptions, retry,
 * and end silently on final failure.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.model.remote.HistoryParamSimpleImpl
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 有Lock保護
 */
@FlowPreview
@ExperimentalCoroutinesApi
class RealtimeUseCaseImpl(
    private val realtimeManager: RealtimeManager,
    private val computeDispatcher: CoroutineDispatcher = Dispatchers.Default
) : RealtimeUseCase {

    /**
     * One mutex per instance, so getChannelEvent calls from all request methods run one at a time.
     * It covers only building the flow, not its later collection, since the returned flow is cold.
     */
    private val mutex = Mutex()

    override suspend fun getCandlestickChartTickFlow(commKeys: List<String>): Flow<ChannelEvent> {
        return withContext(computeDispatcher) {
            mutex.withLock {
                realtimeManager.getChannelEvent(
                    CandleStickChartTick::class to
                            commKeys.map {
                                // Each key becomes its own parameter; an empty key list sends an
                                // empty array.
                                CandleStickChartTickParamImpl(it)
                            }.toTypedArray()
                ).asFlow()
            }
        }
    }

    override suspend fun getStockCalculationAndStockCommodityFlow(commKeys: List<String>): Flow<ChannelEvent> {
        return withContext(computeDispatcher) {
            mutex.withLock {
                // Two channels are requested in one call; StockCommodity gets an empty parameter
                // array, as in getStockCommodityFlow.
                realtimeManager.getChannelEvent(
                    StockCalculationTarget::class to
                            commKeys.map {
                                HistoryParamSimpleImpl(it)
                            }.toTypedArray(),
                    StockCommodity::class to
                            arrayOf<IHistoryParam>()
                ).asFlow()
            }
        }
    }

    override suspend fun getStockCommodityFlow(): Flow<ChannelEvent> {
        return withContext(computeDispatcher) {
            mutex.withLock {
                realtimeManager.getChannelEvent(
                    StockCommodity::class to arrayOf<IHistoryParam>()
                ).asFlow()
            }
        }
    }

    /**
     * 發票大盤走勢
     */
    override suspend fun getTWA00Flow(): Flow<ChannelEvent> {
        return withContext(computeDispatcher) {
            mutex.withLock {
                realtimeManager.getChannelEvent(
                    IndexCalculationTarget::class to arrayOf(
                        HistoryParamSimpleImpl("TWA00")
                    )
                )
                    .asFlow()
                    .map {
                        // Throwing here is what lets retryWhen below react to an Error event.
                        if (it is ChannelEvent.Error) {
                            throw RealTimeError("TWA00 Failed.")
                        } else {
                            it
                        }
                    }
                    .retryWhen { _, attempt ->
                        delay(500)
                        // attempt starts at 0, so attempts 0 to 2 each wait 500 ms and resubscribe
                        // to the same publisher, four subscriptions in all. getChannelEvent is not
                        // called again. The delay also runs before attempt 3 is refused.
                        attempt < 3
                    }
                    .catch { }
            }
        }
    }

    /**
     * 台指期
     */
    override suspend fun getTXF1Flow(): Flow<ChannelEvent> {
        return withContext(computeDispatcher) {
            mutex.withLock {
                realtimeManager.getChannelEvent(
                    FuturesCalculationTarget::class to arrayOf(
                        HistoryParamSimpleImpl("TXF1")
                    )
                )
                    .asFlow()
                    .map {
                        if (it is ChannelEvent.Error) {
                            throw RealTimeError("TXF1 Failed.")
                        } else {
                            it
                        }
                    }
                    .retryWhen { _, attempt ->
                        delay(500)
                        // After the last retry fails, the empty catch swallows the exception, so
                        // collectors see the flow complete with no Error event.
                        attempt < 3
                    }
                    .catch { }
            }
        }
    }

    /**
     * Not guarded by the mutex, so it can run while a request method holds the lock.
     */
    override fun release() {
        realtimeManager.release()
    }

    companion object
}
