package com.privovio.discussblock.model.repository

import io.reactivex.Maybe
import io.reactivex.Single

/**
 * A repository of data got by one string argument: served from the cache when it holds the
 * argument's data, otherwise from the service, whose answer is then cached.
 */
abstract class SingleArgumentBaseRepository<T : Any> {

    protected abstract fun getDataFromService(arg: String): Single<T>

    protected abstract fun getCacheKey(arg: String): String

    protected abstract fun setCachedData(cacheKey: String, data: T)

    protected abstract fun getCachedData(cacheKey: String): T?

    open fun getData(arg: String): Single<T> {
        val cacheKey = getCacheKey(arg)
        return Maybe.fromCallable<T> { getCachedData(cacheKey) }
            .switchIfEmpty(
                Single.defer { getDataFromService(arg) }
                    .doOnSuccess { setCachedData(cacheKey, it) }
            )
    }
}
