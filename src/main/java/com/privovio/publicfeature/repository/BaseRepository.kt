package com.privovio.publicfeature.repository

import io.reactivex.Maybe
import io.reactivex.Single

@Deprecated(
    message = "依照公司策略未來使用 Kotlin Coroutine 替代 RxJava 開發",
    replaceWith = ReplaceWith(
        expression = "CoroutineBaseRepository",
        imports = ["com.privovio.publicfeature.repository"]
    )
)
abstract class BaseRepository<in Param, Response> {

    /** fun for [cachedSource]'s key */
    protected abstract fun getCacheKey(param: Param): String

    /**
     * You can implement here|所有的 data 都會先被存到這邊過
     * @return Callbacks/Observers 呈現到 UI 的 data
     */
    protected abstract fun getDataFromService(param: Param): Single<Response>

    /**
     * For [getDataFromCachedSourceOrService], you need to get cache data from [getDataFromService]
     * and then store here
     * @param cacheKey [getCacheKey]
     * @param data data from [getDataFromService]
     */
    protected abstract fun setCacheData(cacheKey: String, data: Response): Unit

    /**
     * Now u need to find your data from your cache.
     * You can use Room/Disk
     * @return your data else null
     */
    protected abstract fun getCachedData(cacheKey: String): Response

    /**
     * Define a safe way for app to get data from service
     * 1. [getDataFromCache] => cache is fast
     * 2. [getDataFromCachedSourceOrService] => when limit your concurrent connection for service
     */
    fun getData(param: Param): Single<Response> =
        getDataFromCache(param).switchIfEmpty(getDataFromCachedSourceOrService(param))

    /**
     * getCache
     */
    @Suppress("WeakerAccess")
    protected open fun getDataFromCache(param: Param): Maybe<Response> =
        Maybe.fromCallable { getCachedData(getCacheKey(param)) }

    /**
     * In-flight service requests by cache key, shared between concurrent callers
     */
    private val cachedSource = mutableMapOf<String, Single<Response>>()

    /**
     * getCachedSource or get data from service to map and cachedSource
     */
    private fun getDataFromCachedSourceOrService(param: Param): Single<Response> =
        synchronized(cachedSource) {
            // The key is computed inside the lock so the lookup and the registration use the same
            // key.
            val cacheKey = getCacheKey(param)
            // create and register a shared source when none is pending for this key
            cachedSource[cacheKey] ?: getDataFromService(param).doFinally {
                // doFinally sits upstream of doOnSuccess, so it runs after setCacheData; a caller
                // arriving then finds the stored data rather than starting another request.
                // Removal also runs on error, so a failed key is fetched again on the next call.
                synchronized(cachedSource) {
                    cachedSource.remove(cacheKey)
                }
            }.doOnSuccess { setCacheData(cacheKey, it) }.cache()
                .also {
                    // Registered under the same lock as the lookup, so concurrent callers with one
                    // key share a single service call; cache() replays its result to each of them.
                    cachedSource[cacheKey] = it
                }
        }
}
