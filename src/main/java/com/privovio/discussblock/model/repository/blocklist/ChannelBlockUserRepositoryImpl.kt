/*
 * Provides the current user's list of blocked channel ids. It reads a disk cache first and falls
 * back to a network fetch, whose result is stored on disk for one hour. Concurrent network fetches
 * share one in-flight request through cacheSingle. Any failure reaches callers as an empty list.
 */
package com.privovio.discussblock.model.repository.blocklist

import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.vo.CacheKey
import com.privovio.discussblock.model.vo.DiskCache
import com.privovio.discussblock.model.vo.GenericOf
import com.privovio.discussblock.model.vo.User
import com.privovio.discussblock.model.vo.getExpirable
import com.privovio.discussblock.model.vo.putExpirable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import java.util.concurrent.TimeUnit

internal class ChannelBlockUserRepositoryImpl(
    private val oceanWeb: OceanWeb,
    private val diskCache: DiskCache?,
    private val user: User,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : ChannelBlockUserRepository {

    /**
     * Holds the shared in-flight network request. It is cleared when that request succeeds or
     * fails, so the next cache miss starts a new fetch.
     */
    private var cacheSingle: Single<List<Long>>? = null
    private val guid: String = user.guid

    override fun getBlocklist(): Single<List<Long>> {
        // The network Single is built as soon as this is called, but it is only subscribed if the
        // cache emits nothing.
        return getDataFromCache(guid)
            .switchIfEmpty(getDataFromNetwork(guid))
            .onErrorReturn { emptyList() }
    }

    private fun getDataFromCache(guid: String): Maybe<List<Long>> {
        // A null result, as when diskCache is null, completes the Maybe empty and sends control to
        // the network path.
        return Maybe.fromCallable {
            diskCache?.getExpirable<List<Long>>(
                key = getBlocklistKey(guid),
                type = GenericOf(List::class.java, Long::class.javaObjectType)
            )
        }
    }

    private fun getDataFromNetwork(
        guid: String
    ): Single<List<Long>> {
        val blocklistKey = getBlocklistKey(guid)

        return if (cacheSingle != null) {
            cacheSingle!!
        } else {
            rxSingle(dispatcher.compute()) {
                oceanWeb.getBlockList().mapCatching {
                    // A missing channelIds becomes an empty list, and null ids are dropped.
                    it.channelIds?.filterNotNull() ?: listOf()
                }.getOrThrow()
            }.doOnSuccess {
                diskCache?.putExpirable(
                    key = blocklistKey,
                    data = it,
                    type = GenericOf(List::class.java, Long::class.javaObjectType),
                    lastPeriod = 1,
                    timeUnit = TimeUnit.HOURS
                )
            }.doOnEvent { _, _ -> cacheSingle = null }.cache()
                .also { cacheSingle = it }
        }
    }

    private fun getBlocklistKey(guid: String): String {
        return CacheKey.Blocklist.getCacheKey(key = guid)
    }
}
