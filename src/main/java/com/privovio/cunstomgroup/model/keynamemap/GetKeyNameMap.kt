/*
 * Supplies a stock key-to-name map for a source type, reusing a 20-minute cache and fetching
 * otherwise. getMap runs on the compute dispatcher and checks the shared cache; fetchKeyNameMap
 * loads TW data through fetchTwKeyNameMap and US data through a getDtno request parsed with Gson,
 * then replaces the cache only on success.
 */
package com.privovio.cunstomgroup.model.keynamemap

import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class GetKeyNameMap(
    private val gson: Gson,
    private val apiImpl: RealTimeAfterMarketWeb,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) {

    /**
     * Volatile so that a cache swapped in by one fetch is visible to callers on other threads; the
     * entry is only ever replaced as a whole.
     */
    @Volatile
    var cache = KeyNameMapCache(StockSourceType.TW)

    /**
     * 獲取完整的股票名稱表
     */
    suspend fun getMap(sourceType: StockSourceType): Result<Map<String, Pair<String, String>>> {
        return withContext(dispatcher.compute()) {
            // isValid 為 true 時需要重新取得
            if (!cache.isValid(sourceType)) {
                Result.success(cache.value)
            } else {
                // A change of source also reaches this branch before expiry, for example when TW
                // is cached and US is requested.
                fetchKeyNameMap(sourceType)
            }
        }
    }

    private suspend fun fetchKeyNameMap(sourceType: StockSourceType): Result<Map<String, Pair<String, String>>> {
        val result = when (sourceType) {
            StockSourceType.TW -> {
                // NonCancellable lets the request run to completion even if the caller is
                // cancelled.
                withContext(dispatcher.compute() + NonCancellable) {
                    fetchTwKeyNameMap(gson)
                }
            }
            StockSourceType.US -> {
                withContext(dispatcher.compute() + NonCancellable) {
                    apiImpl.getDtno(
                        6769711L,
                        "",
                        "",
                        "",
                        0L
                    ).mapCatching { response ->
                        gson
                            .fromJson<List<UsKeyNameDtno>>(
                                response.toJsonArrayString(),
                                object : TypeToken<List<UsKeyNameDtno>>() {}.type
                            )
                            .mapNotNull { stock ->
                                stock.commKey?.run {
                                    // mapNotNull drops rows whose key is null, and a null name
                                    // becomes "-", so key X with no name yields X to (X, "-").
                                    val stockName = stock.commName ?: "-"
                                    this to (this to stockName)
                                }
                            }
                            .toMap()
                    }
                }
            }
        }
        // On failure the old cache stays, and it was already stale or for another source, so the
        // next call fetches again.
        if (result.isSuccess) {
            cache = KeyNameMapCache(sourceType, value = result.getOrThrow())
        }
        return result
    }

    companion object
}
