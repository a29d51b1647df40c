package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class DtnoRepositoryImpl(
    private val gson: Gson,
    private val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher,
) : DtnoRepository {

    override suspend fun getStockHolderAboutNearFourWeekChangeRateCaches(cacheStrategy: CacheStrategy): Result<List<StockHolderAboutNearFourWeekChangeRateCache>> =
        withContextAndLock(4, ioDispatcher) {
            val cacheDao = cacheDatabase.stockHolderAboutNearFourWeekChangeRateCacheDao()
            val nowTimeInMillis = nowTimeGenerator().timeInMillis
            val cacheData = cacheDao.queryAll(nowTimeInMillis)
            // Any non-empty cache result skips the network call. An empty result always falls
            // through to a fresh fetch.
            if (cacheData.isNotEmpty()) {
                return@withContextAndLock Result.success(cacheData)
            }

            val response = realTimeAfterMarketWeb.getDtno(
                13303627L,
                "SPMode=2;DTMode=0;",
                "",
                "",
                0L
            )
            if (response.isFailure) {
                // The !! cannot fail here because isFailure guarantees an exception.
                return@withContextAndLock Result.failure(response.exceptionOrNull()!!)
            }

            // Reflection, parsing and missing-annotation errors all surface as Result.failure
            // rather than being thrown.
            return@withContextAndLock runCatching {
                val data = response.getOrThrow()
                val titleIndexMapping = data.getTitleIndexMapping()
                val kClass = StockHolderAboutNearFourWeekChangeRate::class
                val constructor = requireNotNull(kClass.primaryConstructor)
                // This lets a non-public primary constructor be called.
                constructor.isAccessible = true
                val propertyByName = kClass.memberProperties.associateBy { it.name }
                // Column index of each constructor parameter, matched by its @SerializedName (or alternates); -1 when absent
                val typeAndIndexes = constructor.parameters.mapNotNull { parameter ->
                    val field = propertyByName[parameter.name]?.javaField ?: return@mapNotNull null
                    val serializedName = requireNotNull(
                        field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ) {
                        "Field ${field.name} not set the @SerializedName."
                    }
                    // The primary name wins; the alternates are tried in declared order.
                    val index = titleIndexMapping[serializedName.value]
                        ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                        ?: -1
                    parameter.type.jvmErasure to index
                }
                // A null data block yields an empty list, which is still inserted and returned.
                val stockHolders = data.data?.map { row ->
                    val arguments = typeAndIndexes.map { (type, index) ->
                        val value = row?.getOrNull(index)
                        // String columns are passed through as the raw cell text. Other types are
                        // parsed from it by Gson, which returns null for a null cell.
                        if (type == String::class) value else gson.fromJson(value, type.java)
                    }
                    constructor.call(*arguments.toTypedArray())
                }.orEmpty()
                val caches = mapAndInsertStockHolderAboutNearFourWeekChangeRateCache(
                    stockHolders,
                    expiredTime = cacheTimeCalculator.getExpiredTime(
                        cacheStrategy
                    ).timeInMillis
                )
                caches
            }
        }

    private suspend fun mapAndInsertStockHolderAboutNearFourWeekChangeRateCache(
        holders: List<StockHolderAboutNearFourWeekChangeRate>,
        expiredTime: Long
    ): List<StockHolderAboutNearFourWeekChangeRateCache> = withContext(NonCancellable) {
        val caches = holders.map { holder ->
            StockHolderAboutNearFourWeekChangeRateCache(holder, expiredTime)
        }
        cacheDatabase.stockHolderAboutNearFourWeekChangeRateCacheDao().insertAll(caches)
        caches
    }

    companion object
}
