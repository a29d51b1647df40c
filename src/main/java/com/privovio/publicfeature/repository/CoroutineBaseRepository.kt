package com.privovio.publicfeature.repository

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A repository that serves [Response] for a [Param] from its cache when it holds one, and from the
 * service otherwise (then cached). Concurrent reads of one cache key share one service call.
 * The coroutine form of [BaseRepository].
 */
abstract class CoroutineBaseRepository<in Param, Response> {

    protected abstract fun getCacheKey(param: Param): String

    protected abstract suspend fun getDataFromService(param: Param): Response

    protected abstract suspend fun setCacheData(cacheKey: String, data: Response)

    /**
     * The cached data of [cacheKey], or null when there is none (or it is stale).
     */
    protected abstract suspend fun getCachedData(cacheKey: String): Response?

    private val mutex = Mutex()
    private val inFlight = mutableMapOf<String, CompletableDeferred<Response>>()

    suspend fun getData(param: Param): Result<Response> = runCatching {
        val cacheKey = getCacheKey(param)
        getCachedData(cacheKey)?.let { return@runCatching it }
        var owner = false
        val deferred = mutex.withLock {
            inFlight[cacheKey] ?: CompletableDeferred<Response>().also {
                inFlight[cacheKey] = it
                owner = true
            }
        }
        if (owner) {
            try {
                val data = getDataFromService(param)
                setCacheData(cacheKey, data)
                deferred.complete(data)
            } catch (throwable: Throwable) {
                deferred.completeExceptionally(throwable)
            } finally {
                mutex.withLock { inFlight.remove(cacheKey) }
            }
        }
        deferred.await()
    }
}

/**
 * [CoroutineBaseRepository] for data that takes no parameter.
 */
abstract class CoroutineNoArgumentBaseRepository<Response> {

    protected abstract fun getCacheKey(): String

    protected abstract suspend fun getDataFromService(): Response

    protected abstract suspend fun setCacheData(cacheKey: String, data: Response)

    protected abstract suspend fun getCachedData(cacheKey: String): Response?

    private val repository = object : CoroutineBaseRepository<Unit, Response>() {
        override fun getCacheKey(param: Unit): String = this@CoroutineNoArgumentBaseRepository.getCacheKey()
        override suspend fun getDataFromService(param: Unit): Response = this@CoroutineNoArgumentBaseRepository.getDataFromService()
        override suspend fun setCacheData(cacheKey: String, data: Response) = this@CoroutineNoArgumentBaseRepository.setCacheData(cacheKey, data)
        override suspend fun getCachedData(cacheKey: String): Response? = this@CoroutineNoArgumentBaseRepository.getCachedData(cacheKey)
    }

    suspend fun getData(): Result<Response> = repository.getData(Unit)
}
