/*
 * Keeps one user's list of blocked channel ids, reading it from an optional disk cache and falling
 * back to a network fetch that refills the cache. Block and unblock calls ask the server first
 * and, only on reported success, patch the cached list if one is present. Overlapping fetches on
 * one instance share one cached Single, cleared once it finishes.
 */
package com.privovio.discussblock.model.repository.blocklist

import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.vo.CacheKey
import com.privovio.discussblock.model.vo.DiskCache
import com.privovio.discussblock.model.vo.GenericOf
import com.privovio.discussblock.model.vo.RequestFailedException
import com.privovio.discussblock.model.vo.User
import com.privovio.discussblock.model.vo.getExpirable
import com.privovio.discussblock.model.vo.putExpirable
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import java.util.concurrent.TimeUnit

class ChannelBlockByUserRepositoryImpl(
    private val oceanWeb: OceanWeb,
    private val diskCache: DiskCache?,
    private val user: User,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : ChannelBlockByUserRepository {

    /**
     * 避免多次重複呼叫，在單一 instance 中，如果 cache 尚未建立時，多此存取，最終只會有一次打出API
     */
    private var cacheSingle: Single<List<Long>>? = null

    /**
     * Computed once from the user's guid, so every read and write in this instance uses the same
     * entry.
     */
    private val cacheKey: String =
        CacheKey.Blacklist.getCacheKey(user.guid)

    override fun getBlocklist(): Single<List<Long>> {
        return getDataFromCache(cacheKey)
                .switchIfEmpty(
                        Single.defer {
                            getDataFromNetwork(cacheKey)
                        }
                ).onErrorReturn {
                    emptyList()
                }
    }

    override fun blockChannel(channelId: Long): Completable {
        // A null isSuccess counts as failure, and getOrThrow errors propagate as errors of the
        // Completable.
        return rxSingle(dispatcher.compute()) {
            (oceanWeb.putOnBlackList(channelId).getOrThrow().isSuccess ?: false)
        }
            .flatMapCompletable {
                if (it) {
                    Completable.complete()
                } else {
                    Completable.error(RequestFailedException())
                }
            }
            .doOnComplete {
                // With no cached list nothing is written, so the next getBlocklist fetches the
                // full list from the network.
                getCachedList(cacheKey)?.let { list ->
                    setCachedList(cacheKey, list + channelId)
                }
            }
    }

    override fun unblockChannel(channelId: Long): Completable {
        return rxSingle(dispatcher.compute()) {
            (oceanWeb.spinOffBlackList(channelId).getOrThrow().isSuccess
                ?: false)
        }
            .flatMapCompletable {
                if (it) {
                    Completable.complete()
                } else {
                    Completable.error(RequestFailedException())
                }
            }
            .doOnComplete {
                // Kotlin's minus removes only the first occurrence of channelId.
                getCachedList(cacheKey)?.let { list ->
                    setCachedList(cacheKey, list - channelId)
                }
            }
    }

    /**
     * 取得 Cache 中的黑名單，有的話 emit，沒的話 complete
     */
    private fun getDataFromCache(cacheKey: String): Maybe<List<Long>> {
        return Maybe.fromCallable { getCachedList(cacheKey) }
    }

    /**
     * 從網路取得黑名單資料
     * 取得後將資料更新到 Cache
     */
    private fun getDataFromNetwork(cacheKey: String): Single<List<Long>> {
        // While a fetch is in flight, later callers get the same Single instead of starting
        // another request.
        return cacheSingle ?: rxSingle(dispatcher.compute()) {
            oceanWeb.getBlackList()
                    .getOrThrow()
                    .channelIds?.filterNotNull() ?: emptyList()
        }.doOnSuccess { list ->
            setCachedList(cacheKey, list)
        }.doOnEvent { _, _ ->
            //need to remove cacheSingle in this,so can exec new request. because cacheSingle cache(), can't re-exec
            cacheSingle = null
        }.cache().apply {
            // Stored only after cache(), and the doOnEvent above clears it on success or error.
            cacheSingle = this
        }
    }

    /**
     * 取得 Cache 中的黑名單
     */
    @Suppress("UNCHECKED_CAST")
    private fun getCachedList(cacheKey: String) = diskCache?.getExpirable(
            cacheKey, GenericOf(List::class.java, Long::class.javaObjectType)
    ) as List<Long>?

    /**
     * 更新 Cache 中的黑名單資料，期限為一小時
     */
    private fun setCachedList(cacheKey: String, blocklist: List<Long>) {
        // Does nothing when diskCache is null, and entries last one hour.
        diskCache?.putExpirable(
                key = cacheKey,
                data = blocklist,
                type = GenericOf(List::class.java, Long::class.javaObjectType),
                lastPeriod = 1,
                timeUnit = TimeUnit.HOURS
        )
    }
}
