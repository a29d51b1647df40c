/*
 * Keeps a per-comm-key cache of USA stock candlesticks and pushes snapshots of it to onLatest.
 * Construction starts a fetch of the initial candles for every init key, and a second fetch runs
 * once every init key has reported a subscription result. Realtime calculations are merged into
 * the cache through the combiner, and the output is throttled so that at most one snapshot is
 * emitted per 500 ms window. The cache and the counter are guarded by lockObj, while the send
 * timestamp is read and updated inside coroutines under mutex.
 */
package com.privovio.publicfeature.additionalinformation.usastockcandlestick

import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.publicfeature.additionalinformation.common.candlestick.CandlestickChartTickRequestValue
import com.privovio.publicfeature.additionalinformation.common.comsumer.Clear
import com.privovio.publicfeature.additionalinformation.common.comsumer.Consumer
import com.privovio.publicfeature.additionalinformation.common.comsumer.OnError
import com.privovio.publicfeature.additionalinformation.common.comsumer.OnInformation
import com.privovio.publicfeature.additionalinformation.common.comsumer.RealtimeAction
import com.privovio.publicfeature.additionalinformation.common.comsumer.Reset
import com.privovio.publicfeature.additionalinformation.common.comsumer.SubscribeFailed
import com.privovio.publicfeature.additionalinformation.common.comsumer.Subscribed
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeUnit

/**
 * Realtime consumer for USA stock candlestick data.
 *
 * @param getMultipleUseCase Use case to fetch the initial candlesticks.
 * @param initKeys Comm keys requested on initialization.
 * @param onLatest Callback invoked when new candlesticks are ready.
 */
class UsaStockCandleStickConsumer(
    private val getMultipleUseCase: GetMultipleUseCase,
    private val initKeys: List<String>,
    private val scope: CoroutineScope,
    private val onLatest: (Map<String, List<UsaStockCandlestick>>) -> Unit
) : Consumer {

    /**
     * Monitor for cacheMap and receiveCount. Snapshots are copied out under it so that onLatest
     * never sees the live map.
     */
    private val lockObj = Any()
    private val combiner = UsaStockCandleStickCombinerImpl()
    private val cacheMap =
        linkedMapOf<String, List<UsaStockCandlestick>>()

    /**
     * Counts subscription results since creation or the last Reset. It is compared with
     * initKeys.size to trigger the refetch.
     */
    private var receiveCount = 0
    private var fetchJob: Job? = null
    private var outputJob: Job? = null
    /**
     * Wall-clock millis of the last emission. A value of 0 makes the next send go out immediately.
     */
    private var latestSendTimeInterval = 0L
    private val mutex = Mutex()

    init {
        fetchLatest()
    }

    override fun onReceive(action: RealtimeAction) {
        // Any throwable raised here, including a rethrown OnError, cancels the whole scope with
        // the exception's message. This stops fetches and pending output.
        try {
            when (action) {
                is OnError -> {
                    when (action.throwable) {
                        is WebSocketRetryFailedException -> {}
                        else -> throw action.throwable
                    }
                }

                is OnInformation -> {
                    (action.information as? UsaStockCalculation)?.let { calculation ->
                        synchronized(lockObj) {
                            // The combiner is given the key, an interval of 1, the cached list
                            // (null on the first tick for a key) and the calculation. Its result
                            // replaces the cached list for that key.
                            val originData = cacheMap[calculation.commKey]
                            cacheMap[calculation.commKey] = combiner
                                .update(
                                    calculation.commKey,
                                    1,
                                    originData,
                                    calculation
                                )
                                .filterIsInstance<UsaStockCandlestick>()
                        }
                        sendNewData()
                    }
                }

                // Resets the subscription counter and the throttle, and drops any pending output.
                // The cached candles are kept, but observers receive an empty map.
                Reset -> {
                    synchronized(lockObj) {
                        receiveCount = 0
                        latestSendTimeInterval = 0L
                        outputJob?.cancel()
                    }
                    onLatest(emptyMap())
                }

                Clear -> {
                    synchronized(lockObj) {
                        cacheMap.clear()
                    }
                    onLatest(emptyMap())
                }

                is Subscribed, is SubscribeFailed -> {
                    // Refetch once every initial key has reported its subscription result.
                    val canStartFetch = synchronized(lockObj) {
                        receiveCount += 1
                        // Equality fires the fetch only once per round. Results after the count
                        // passes initKeys.size do nothing until a Reset.
                        receiveCount == initKeys.size
                    }
                    if (canStartFetch) fetchLatest()
                }
            }
        } catch (exception: Throwable) {
            val errorMessage = exception.message.orEmpty()
            scope.cancel(errorMessage, exception)
        }
    }

    /**
     * Each call replaces the pending output job and cancels the previous one. During a burst of
     * ticks, only the last job survives the delay, and it emits the newest cache.
     */
    private fun sendNewData() {
        val lastJob = outputJob
        outputJob = scope.launch {
            lastJob?.cancel()

            val (isNeedDelay, waitMillisecond) = mutex.withLock {
                val now = System.currentTimeMillis()
                val elapsed = now - latestSendTimeInterval
                // For example, if the last send was at 1000 ms and now is 1200 ms, elapsed is 200,
                // so this job waits 300 ms before sending. If elapsed is at least 500, it sends at
                // once.
                if (elapsed >= OUTPUT_INTERVAL_LIMIT) {
                    latestSendTimeInterval = now
                    false to 0L
                } else {
                    true to (OUTPUT_INTERVAL_LIMIT - elapsed)
                }
            }

            if (isNeedDelay) {
                delay(waitMillisecond)
                mutex.withLock {
                    latestSendTimeInterval = System.currentTimeMillis()
                }
            }

            // The snapshot is taken after the delay, so it includes ticks that arrived while
            // waiting.
            val mappedData = synchronized(lockObj) {
                cacheMap.toMap()
            }
            onLatest(mappedData)
        }
    }

    /**
     * Cancels any running fetch first, so an earlier request cannot overwrite the cache after a
     * newer one starts.
     */
    private fun fetchLatest() {
        fetchJob?.cancel()
        fetchJob = scope.launch {
            // Requests are made concurrently, one per init key, each at interval 1. getOrThrow
            // turns a failed result into an exception inside the fetch job.
            val deferredMap = initKeys.map { commKey ->
                async {
                    val informationKey = UsaStockCandlestick::class.informationKey()
                    val path = UsaStockCandlestick.KEY_NAME_PATH
                    val request = CandlestickChartTickRequestValue(
                        commKey,
                        1
                    ).toJsonString()

                    val remoteData =
                        getMultipleUseCase(
                            informationKey,
                            path,
                            request,
                            emptyList(),
                            UsaStockCandlestick.CACHE_STRATEGY
                        ).getOrThrow()
                    // Candles are sorted by index, so each key's list is in index order.
                    commKey to remoteData
                        .filterIsInstance<UsaStockCandlestick>()
                        .sortedBy { it.index }
                }
            }
            val fetchMap = deferredMap.awaitAll().toMap()
            val output = synchronized(lockObj) {
                // Fetched lists replace the cached lists for the same keys, including candles
                // already merged from realtime ticks. Keys that were not fetched keep their
                // entries.
                cacheMap.putAll(fetchMap)
                cacheMap.toMap()
            }
            onLatest(output)
        }
    }

    companion object {
        private val OUTPUT_INTERVAL_LIMIT = TimeUnit.MILLISECONDS.toMillis(500)
    }
}
