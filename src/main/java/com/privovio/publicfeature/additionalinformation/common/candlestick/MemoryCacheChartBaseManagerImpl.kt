/*
 * Keeps candlestick chart bars in memory, with an expiry timestamp for each cache entry. Each
 * entry's key combines the request path, the commKey and minuteInterval decoded from the JSON
 * request string, the processing steps and the cache strategy. The cache methods act only for
 * combiner.supportChartBaseKey() and ignore every other information key. insertMultiple merges
 * fetched bars by index and records the key. onInformation then folds each pushed socket update
 * into the list of every recorded key through the combiner and refreshes that key's expiry. The
 * three maps are only read or written under one Mutex on the compute dispatcher, so callers may
 * use any coroutine.
 */
package com.privovio.publicfeature.additionalinformation.common.candlestick

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationSocketReceiver
import com.privovio.data_additionalinformation.model.storage.CacheTimeCalculator
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheMultipleManager
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * CandlestickChartBase 記憶體快取的管理類別
 */
class MemoryCacheChartBaseManagerImpl(
    private val combiner: AdditionalInformationChartBaseCombiner,
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : MemoryCacheMultipleManager, AdditionalInformationSocketReceiver {

    /**
     * 記憶體快取策略 Key
     */
    private data class CacheKey(
        val keyNamePath: List<String>,
        val commKey: String,
        val minuteInterval: Int,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy
    )

    /**
     * CandlestickChart 相關快取到期時間
     */
    private val candlestickChartExpiredMap = mutableMapOf<CacheKey, Long>()

    /**
     * CandlestickChart 相關快取
     */
    private val candlestickChartMap = mutableMapOf<CacheKey, List<ChartBase>>()

    /**
     * 資訊類型對應的快取 Key
     */
    private val kClassToCacheKeysMap = mutableMapOf<InformationKey, MutableSet<CacheKey>>()

    /**
     * Guards candlestickChartExpiredMap, candlestickChartMap and kClassToCacheKeysMap together, so
     * an entry's bars, expiry and key record change in one step.
     */
    private val candlestickChartMutex = Mutex()

    /**
     * Answers true, meaning the caller should refetch, for an unsupported key or for a request
     * with no recorded expiry. Example: with expiry 1000 and a current UTC time of 1000 the entry
     * is fresh, and at 1001 it is expired.
     */
    override suspend fun isExpiredMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean {
        return withContext(dispatcherProvider.compute()) {
            if (key != combiner.supportChartBaseKey()) return@withContext true
            val requestValue = CandlestickChartTickRequestValue.fromJsonString(value)
            // The strategy is part of the key, so the same commKey and interval cached under two
            // strategies are kept as separate entries with separate expiries.
            val cacheKey = CacheKey(
                keyNamePath = keyNamePath,
                commKey = requestValue.commKey,
                minuteInterval = requestValue.minuteInterval,
                processingSteps = processingSteps,
                strategy = strategy
            )
            candlestickChartMutex.withLock {
                val expiredTime = candlestickChartExpiredMap[cacheKey] ?: return@withContext true
                // An entry stays valid up to and including its expiry millisecond.
                return@withContext !(expiredTime >= timeProvider.utcTime().timeInMillis)
            }
        }
    }

    /**
     * Keeps only the ChartBase items of informationList and drops any other AdditionalInformation
     * type before storing.
     */
    override suspend fun insertMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) {
        withContext(dispatcherProvider.compute()) {
            if (key != combiner.supportChartBaseKey()) return@withContext
            val newChartInfoList = informationList.filterIsInstance<ChartBase>()
            val requestValue = CandlestickChartTickRequestValue.fromJsonString(value)
            val cacheKey = CacheKey(
                keyNamePath = keyNamePath,
                commKey = requestValue.commKey,
                minuteInterval = requestValue.minuteInterval,
                processingSteps = processingSteps,
                strategy = strategy
            )
            // The list write, the key record and the expiry refresh happen under one lock, so
            // isExpiredMultiple cannot report a fresh expiry for a list that has not been written
            // yet.
            candlestickChartMutex.withLock {
                // get storage candlestick chart list.
                val storageChartList = candlestickChartMap[cacheKey] ?: emptyList<ChartBase>().also { list ->
                    candlestickChartMap[cacheKey] = list
                }
                // Merges with the stored bars only when some exist; otherwise the new bars replace
                // the empty entry as they are.
                if (storageChartList.isNotEmpty()) {
                    // merge.
                    val mergeList = (storageChartList + newChartInfoList).groupBy { it.index }.map { entry ->
                        when {
                            // When stored and new bars share an index, max() keeps the greatest
                            // under ChartBase's own ordering. Example: stored indices [1,2] and
                            // new [2,3] give groups 1, 2 and 3; group 2 keeps one bar, and the
                            // sorted result has indices [1,2,3].
                            entry.value.size > 1 -> entry.value.max()
                            else -> entry.value.first()
                        }
                    }.sorted()
                    candlestickChartMap[cacheKey] = mergeList
                } else {
                    // no merge, only sorted.
                    candlestickChartMap[cacheKey] = newChartInfoList.sorted()
                }
                // record key.
                kClassToCacheKeysMap.getOrPut(key) { mutableSetOf() }.add(cacheKey)
                // refresh expired time.
                candlestickChartExpiredMap[cacheKey] =
                    cacheTimeCalculator.getExpiredTime(timeProvider.utcTime(), strategy).timeInMillis
            }
        }
    }

    /**
     * Removes the entry from all three maps, and a key that is not there is ignored. After this,
     * isExpiredMultiple reports true and queryMultiple returns an empty list for that request.
     */
    override suspend fun deleteMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) {
        withContext(dispatcherProvider.compute()) {
            if (key != combiner.supportChartBaseKey()) return@withContext
            val requestValue = CandlestickChartTickRequestValue.fromJsonString(value)
            val cacheKey = CacheKey(
                keyNamePath = keyNamePath,
                commKey = requestValue.commKey,
                minuteInterval = requestValue.minuteInterval,
                processingSteps = processingSteps,
                strategy = strategy
            )
            candlestickChartMutex.withLock {
                candlestickChartExpiredMap.remove(cacheKey)
                // The key set for the information key stays in the map even when this removal
                // empties it.
                kClassToCacheKeysMap[key]?.remove(cacheKey)
                candlestickChartMap.remove(cacheKey)
            }
        }
    }

    /**
     * Returns a new list built from the cached bars, or an empty list for an unsupported key or an
     * unknown entry. It does not look at the expiry, so a stale entry is still returned.
     */
    override suspend fun queryMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        return withContext(dispatcherProvider.compute()) {
            if (key != combiner.supportChartBaseKey()) return@withContext emptyList()
            val requestValue = CandlestickChartTickRequestValue.fromJsonString(value)
            val cacheKey = CacheKey(
                keyNamePath = keyNamePath,
                commKey = requestValue.commKey,
                minuteInterval = requestValue.minuteInterval,
                processingSteps = processingSteps,
                strategy = strategy
            )
            candlestickChartMutex.withLock {
                return@withContext candlestickChartMap[cacheKey]?.toList() ?: emptyList()
            }
        }
    }

    /**
     * payloads is not read; every entry, expiry and key record is dropped.
     */
    override suspend fun clearMultiple(payloads: List<Any?>) {
        withContext(dispatcherProvider.compute()) {
            candlestickChartMutex.withLock {
                candlestickChartExpiredMap.clear()
                candlestickChartMap.clear()
                kClassToCacheKeysMap.clear()
            }
        }
    }

    override suspend fun onInformation(key: InformationKey, information: AdditionalInformation) {
        withContext(dispatcherProvider.compute()) {
            candlestickChartMutex.withLock {
                // The key argument is not used. Every cached request under the supported chart key
                // gets the update, built with its own commKey and minuteInterval. clearMultiple
                // forgets the recorded keys, so later updates touch no entry until an insert
                // records one again.
                val cacheKeys = kClassToCacheKeysMap[combiner.supportChartBaseKey()]?.toList() ?: emptyList()
                // Each recorded key is updated on its own, so an update that the combiner rejects
                // for one key does not stop the others.
                cacheKeys.forEach { cacheKey ->
                    val currentList = candlestickChartMap[cacheKey] ?: emptyList()
                    val newList = when {
                        currentList.isNotEmpty() -> {
                            val copy = currentList.toMutableList()
                            // The stored list is sorted by index, so the walk goes from the newest
                            // bar back toward the oldest. An update for the latest bar is settled
                            // at the first step.
                            for (index in copy.indices.reversed()) {
                                val candlestickChart = copy[index]
                                // A negative result means the information is newer than this bar,
                                // zero means the same index and positive means older. Example: for
                                // bars with indices [5,6,7], index 8 is inserted at position 3,
                                // index 6 is merged at position 1, and index 4 is inserted at
                                // position 0.
                                val compared = combiner.compareToIndex(candlestickChart, information)
                                when {
                                    // The update belongs right after this bar, because every bar
                                    // after it was found newer than the information.
                                    compared < 0 -> {
                                        // information.index newer than candlestickChart.index. insert new candlestickChart after it, and break.
                                        val new = combiner.initialize(
                                            commKey = cacheKey.commKey,
                                            minuteInterval = cacheKey.minuteInterval,
                                            information = information
                                        ) ?: break
                                        // If initialize returns null, the loop stops with the copy
                                        // unchanged, but the copy is still stored and the expiry
                                        // is still refreshed.
                                        copy.add(index + 1, new)
                                        break
                                    }

                                    // Replaces the bar in place with the merged result, so the
                                    // list keeps its length and order.
                                    compared == 0 -> {
                                        // information.index equal candlestickChart.index. combine, and break.
                                        val combined = combiner.merge(
                                            commKey = cacheKey.commKey,
                                            minuteInterval = cacheKey.minuteInterval,
                                            chartBase = candlestickChart,
                                            information = information
                                        ) ?: break
                                        copy[index] = combined
                                        break
                                    }

                                    // A positive result at any position above 0 matches no branch,
                                    // so the loop moves on to the next older bar.
                                    compared > 0 && index == 0 -> {
                                        // information.index less than every candlestickChart.index. insert at first.
                                        val new = combiner.initialize(
                                            commKey = cacheKey.commKey,
                                            minuteInterval = cacheKey.minuteInterval,
                                            information = information
                                        ) ?: break
                                        // Reached only when the information is older than every
                                        // stored bar, so placing it first keeps the list
                                        // ascending.
                                        copy.add(0, new)
                                        break
                                    }
                                }
                            }
                            // The edited copy replaces the stored list rather than changing it in
                            // place, so lists already handed out by queryMultiple do not change.
                            copy
                        }

                        else -> {
                            // With no stored bars, the update starts a one-bar list. If initialize
                            // returns null, this key is skipped entirely, so neither its list nor
                            // its expiry changes.
                            mutableListOf(
                                combiner.initialize(
                                    commKey = cacheKey.commKey,
                                    minuteInterval = cacheKey.minuteInterval,
                                    information = information
                                ) ?: return@forEach
                            )
                        }
                    }
                    // Any socket update that reaches here extends the entry's life by resetting
                    // its expiry from the current UTC time and the key's own strategy.
                    candlestickChartMap[cacheKey] = newList
                    // refresh expired time.
                    candlestickChartExpiredMap[cacheKey] =
                        cacheTimeCalculator.getExpiredTime(timeProvider.utcTime(), cacheKey.strategy).timeInMillis
                }
            }
        }
    }
}
