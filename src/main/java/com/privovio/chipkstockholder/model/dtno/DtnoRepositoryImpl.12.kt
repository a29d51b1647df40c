package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stockInformation.StockDividendCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.util.Calendar
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

internal class DtnoRepositoryImpl internal constructor(
    private val gson: Gson,
    private val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher
) : DtnoRepository {

    companion object {

        /**
         * StockHolder dividend dtno id.
         */
        private const val STOCK_DIVIDEND_DTNO_ID = 13316906L
    }

    override suspend fun getStockDividendCaches(
        commKey: String,
        cacheStrategy: CacheStrategy
    ): Result<List<StockDividendCache>> = withContextAndLock(
        key = 9,
        context = ioDispatcher
    ) {
        val db = cacheDatabase
        val dao = db.stockDividendCacheDao()

        val nowTime = nowTimeGenerator().timeInMillis
        // An empty result here, whether from no rows or from rows queryAll filters out for
        // nowTime, falls through to the network request.
        val caches = dao.queryAll(
            commKey = commKey,
            nowTimeMs = nowTime
        )

        // From db.
        if (caches.isNotEmpty()) {
            return@withContextAndLock Result.success(caches)
        }

        // From network.
        realTimeAfterMarketWeb.getDtno(
            STOCK_DIVIDEND_DTNO_ID,
            "AssignID=$commKey;DTMode=0;DTRange=1;DTOrder=1;MajorTable=M014;MTPeriod=4;",
            "",
            "",
            0L
        ).fold(
            onSuccess = { response ->
                runCatching {
                    val data = response.getTitleIndexMapping()

                    // According to the response data mapping StockDividend.
                    val clazz = StockDividend::class
                    val constructor = clazz.primaryConstructor
                    requireNotNull(constructor).apply {
                        // This lets reflection call the constructor even when it is not public.
                        isAccessible = true
                    }
                    val properties = clazz.memberProperties.associateBy { it.name }
                    // Parse from StockDividend parameters.
                    val params = constructor.parameters.mapNotNull {
                        // Constructor parameters with no same-named property or no backing field
                        // are left out of the mapping.
                        val property = properties[it.name] ?: return@mapNotNull null
                        val field = property.javaField ?: return@mapNotNull null
                        // A mapped field without @SerializedName throws here, and runCatching
                        // turns that into a failed Result instead of a crash.
                        val annotation = field.annotations.filterIsInstance<SerializedName>()
                            .firstOrNull()
                            ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
                        // Get every parameter class type.
                        it.type.jvmErasure to (data[annotation.value]
                            ?: annotation.alternate.firstNotNullOfOrNull { name ->
                                data[name]
                            } // Check the alternate fields.
                            ?: -1) // The column index.
                    }
                    // A null data section gives an empty list, so nothing is cached and the next
                    // call goes to the network again.
                    val stockDividends = response
                        .data
                        ?.map { row ->
                            val values = params.map { (type, index) ->
                                // Get the server return value of that index column.
                                val value = row?.getOrNull(index)
                                // String columns are passed through as-is, while other types are
                                // parsed by Gson from the cell text. For example, "1.5" becomes
                                // 1.5 for a Double, and a null cell stays null.
                                if (type == String::class) {
                                    value
                                } else {
                                    gson.fromJson(value, type.java)
                                }
                            }
                            // The values keep the order of constructor.parameters, so they line up
                            // positionally with the call.
                            constructor.call(*values.toTypedArray())
                        }
                        ?: emptyList()

                    val expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis

                    mapAndInsertStockDividendCache(commKey, stockDividends, expiredTime)
                }.fold(
                    onSuccess = { Result.success(it) },
                    onFailure = { Result.failure(it) }
                )
            },
            onFailure = {
                Result.failure(it)
            }
        )
    }

    private suspend fun mapAndInsertStockDividendCache(
        commKey: String,
        stockDividends: List<StockDividend>,
        expiredTime: Long
    ): List<StockDividendCache> = withContext(NonCancellable) {
        // Store the converted rows even if the caller gets cancelled.
        val caches = stockDividends.map { stockDividend ->
            stockDividend.toStockDividendCache(commKey, expiredTime)
        }
        cacheDatabase.stockDividendCacheDao().insertAll(caches)
        // The caller receives exactly the rows that were written to the cache.
        caches
    }
}
