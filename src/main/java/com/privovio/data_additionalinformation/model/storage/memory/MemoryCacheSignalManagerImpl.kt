/*
 * Keeps signals in memory per channel and cache strategy, each list with its own expiry time, and
 * merges pushed signals into lists that are still fresh. insertSignal stores lists and stamps
 * their expiry through CacheTimeCalculator. queryCacheSignal and isExpiredSignal read them back,
 * and deleteSignal and clearSignal drop them. onInformation appends an arriving Signal to every
 * unexpired list of its channel. Three maps share this state, and every method that touches them
 * directly holds one Mutex; the private helpers assume the caller already holds it.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.CacheTimeCalculator
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class MemoryCacheSignalManagerImpl(
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : MemoryCacheSignalManager {

    /**
     * Equality covers both fields, so one channel cached under two strategies is two entries with
     * separate expiry times.
     */
    private data class CacheKey(
        val channel: String,
        val strategy: CacheStrategy
    )

    private val signalMutex = Mutex()
    /**
     * An entry can outlive its expiry time until insertSignal or deleteSignal removes it.
     */
    private val signalMap = mutableMapOf<CacheKey, List<Signal>>()
    /**
     * Expiry as UTC epoch millis per key; a key missing here counts as expired.
     */
    private val signalExpiredMap = mutableMapOf<CacheKey, Long>()
    /**
     * Maps a channel to every key it was inserted under, so a pushed signal reaches all strategies
     * of that channel without scanning signalMap.
     */
    private val channelToCacheKeysMap = mutableMapOf<String, MutableSet<CacheKey>>()

    @Deprecated(
        message = "Use onInformation(key, information) instead.",
        replaceWith = ReplaceWith(
            "this.onInformation(key = information::class.informationKey(), information = information)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Collect information in chain pipeline.
     */
    override suspend fun onInformation(information: AdditionalInformation) = super.onInformation(information)

    /**
     * Empties the lists and expiry times, and payloads is not read. The channel index is kept, but
     * pushes for its keys find no list and are skipped.
     */
    override suspend fun clearSignal(payloads: List<Any>) = signalMutex.withLock {
        signalExpiredMap.clear()
        signalMap.clear()
    }

    override suspend fun insertSignal(strategy: CacheStrategy, signalMap: Map<String, List<Signal>>) =
        withContext(dispatcherProvider.compute()) {
            val localCacheKeyList = signalMap.map { entry -> CacheKey(entry.key, strategy) }
            signalMutex.withLock {
                localCacheKeyList.forEach { cacheKey ->
                    channelToCacheKeysMap.getOrPut(cacheKey.channel) { mutableSetOf() }.add(cacheKey)
                }
                // Keys never stored have no expiry and count as expired, so the first insert takes
                // this path. An empty incoming map does too, since all() on no elements is true.
                val isUpdateAll = localCacheKeyList.all { checkExpired(it) }
                if (isUpdateAll) {
                    // Dropping every expiry time makes all keys already cached count as expired
                    // from now on, while their lists stay in signalMap.
                    signalExpiredMap.clear()

                    signalMap.forEach { entry ->
                        updateDataAndExpiredTime(
                            cacheKey = CacheKey(entry.key, strategy),
                            informationList = entry.value
                        )
                    }
                } else {
                    // Iterates a copy so entries can be removed during the loop. In this block the
                    // bare name signalMap means the parameter, and the field is reached through
                    // this@.
                    this@MemoryCacheSignalManagerImpl.signalMap.entries.toList().forEach { entry ->
                        // Delete expired cache
                        if (checkExpired(entry.key)) {
                            this@MemoryCacheSignalManagerImpl.signalMap.remove(entry.key)
                            this@MemoryCacheSignalManagerImpl.signalExpiredMap.remove(entry.key)
                        }

                        // Renew expired cache
                        if (entry.key.strategy == strategy) {
                            // A key removed just above as expired is written back here with a
                            // fresh expiry if the incoming map holds its channel.
                            val newSignals = signalMap.get(entry.key.channel)
                            if (newSignals != null) {
                                updateDataAndExpiredTime(cacheKey= entry.key, informationList = newSignals)
                            }
                        }
                    }

                    // Store incoming channels that had no entry under this strategy
                    signalMap.forEach { entry ->
                        val cacheKey = CacheKey(entry.key, strategy)
                        // Skips keys renewed by the loop above, so each incoming channel is
                        // written once.
                        if (!this@MemoryCacheSignalManagerImpl.signalMap.containsKey(cacheKey)) {
                            updateDataAndExpiredTime(cacheKey = cacheKey, informationList = entry.value)
                        }
                    }
                }
            }
        }

    override suspend fun queryCacheSignal(
        channels: List<String>,
        strategy: CacheStrategy
    ): Result<Map<String, List<Signal>>>  = withContext(dispatcherProvider.compute()) {
        signalMutex.withLock {
            // runCatching turns the error below into a failed Result instead of throwing. Expiry
            // is not checked, so stale lists are returned too.
            kotlin.runCatching {
                var resultMap = mutableMapOf<String, List<Signal>>()
                channels.forEach { channel ->
                    val signalList = this@MemoryCacheSignalManagerImpl.signalMap[CacheKey(channel, strategy)]
                    if (signalList != null) {
                        resultMap[channel] = signalList
                    }
                }

                // Fails only when none of the requested channels has a list; a channel with no
                // list is simply absent from the result.
                if (resultMap.isNullOrEmpty()) error("Signal list is null or empty.")
                resultMap
            }
        }
    }

    override suspend fun deleteSignal(strategy: CacheStrategy, channels: List<String>) = withContext(dispatcherProvider.compute()) {
        signalMutex.withLock {
            channels.forEach { channel ->
                signalMap.remove(CacheKey(channel, strategy))
                signalExpiredMap.remove(CacheKey(channel, strategy))
                // Unindexing the key stops pushed signals from reaching this channel and strategy.
                channelToCacheKeysMap[channel]?.remove(CacheKey(channel, strategy))
            }
        }
    }

    override suspend fun isExpiredSignal(
        channel: String,
        strategy: CacheStrategy
    ): Boolean = withContext(dispatcherProvider.compute()) {
        signalMutex.withLock {
            signalExpiredMap[CacheKey(channel, strategy)]?.let {
                // Only an expiry strictly earlier than now counts as expired, matching
                // checkExpired, and a missing key gives true.
                it < timeProvider.utcTime().timeInMillis
            } ?: true
        }
    }

    override suspend fun onInformation(
        key: InformationKey,
        information: AdditionalInformation
    ) = withContext(dispatcherProvider.compute()) {
        // The key is unused; only whether the information is a Signal decides what happens.
        information.isArrivingInformation()
    }

    /**
     * A signal pushed by the WebSocket joins the cached lists of its channel (under every
     * strategy it is cached with) that have not expired; anything else is ignored.
     */
    private suspend fun AdditionalInformation.isArrivingInformation() {
        val signal = this as? Signal ?: return
        signalMutex.withLock {
            channelToCacheKeysMap[signal.channel]?.forEach { cacheKey ->
                val cached = signalMap[cacheKey] ?: return@forEach
                if (!checkExpired(cacheKey)) {
                    // Appending builds a new list and leaves the expiry time unchanged, so pushes
                    // do not extend a list's life.
                    signalMap[cacheKey] = cached + signal
                }
            }
        }
    }

    /**
     * Sync to cache the expired date
     */
    private fun updateDataAndExpiredTime(cacheKey: CacheKey, informationList: List<Signal>) {
        // Callers hold signalMutex. Expiry is computed from the current UTC time and the key's
        // strategy.
        signalMap[cacheKey] = informationList
        val expiredTime =
            cacheTimeCalculator.getExpiredTime(
                timeProvider.utcTime(),
                cacheKey.strategy
            )
        signalExpiredMap[cacheKey] = expiredTime.timeInMillis
    }

    /**
     * Determine if Expired
     */
    private fun checkExpired(cacheKey: CacheKey): Boolean {
        val timestamp = signalExpiredMap[cacheKey]
        // A key is expired unless a timestamp exists and is at least now. With now = 1000, a
        // stored 1000 is fresh and 999 is expired. The method takes no lock because Mutex is not
        // reentrant and every caller already holds it.
        return !(timestamp != null && timestamp >= timeProvider.utcTime().timeInMillis)
    }
}
