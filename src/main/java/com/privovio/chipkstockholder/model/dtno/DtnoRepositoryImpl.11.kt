package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444903StockInformationCache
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

class DtnoRepositoryImpl(
    private val gson: Gson,
    private val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher
) : DtnoRepository {
    companion object {
        private const val LOCK_KEY_STOCK_INFORMATION = 8
    }

    // Reads the cache, falls back to the real-time web service, maps the rows onto the
    // information class by their serialized names, and stores the result.
    override suspend fun getDtno15444903StockInformationCache(
        commKey: String,
        cacheStrategy: CacheStrategy,
    ): Result<List<Dtno15444903StockInformationCache>> {
        return withContextAndLock(
            key = LOCK_KEY_STOCK_INFORMATION,
            context = ioDispatcher
        ) {
            val cache =
                cacheDatabase.dtno15444903StockInformationCacheDao()
                    .queryAll(commKey, nowTimeGenerator().timeInMillis)
            // An empty query result counts as a miss and triggers a remote fetch; cached rows are
            // returned as-is without refetching.
            if (cache.isNotEmpty()) {
                Result.success(cache)
            } else {
                realTimeAfterMarketWeb.getDtno(
                    15444903L,
                    "AssignID=$commKey;DTMode=0;DTRange=1;DTOrder=1;MajorTable=M528;MTPeriod=3;",
                    "",
                    "",
                    0L
                ).mapCatching { dtResponse ->
                    val titleIndexMapping = dtResponse.getTitleIndexMapping()
                    val loggable =
                        requireNotNull(Dtno15444903StockInformation::class.primaryConstructor).apply {
                            // Lets the constructor be called through reflection even when it is
                            // not public.
                            isAccessible = true
                        }
                    val declaredMembers =
                        Dtno15444903StockInformation::class.memberProperties.associateBy { param ->
                            param.name
                        }
                    // The list keeps constructor parameter order, because call() below takes its
                    // arguments by position.
                    val mapping = loggable.parameters.mapNotNull { constantParam ->
                        val p = declaredMembers[constantParam.name]
                        val javaField = p?.javaField
                        if (p == null || javaField == null) return@mapNotNull null
                        // A field without @SerializedName throws here, and mapCatching turns that
                        // into a failed Result rather than a crash.
                        val serializedName = javaField.annotations.filterIsInstance<SerializedName>()
                            .firstOrNull()
                            ?: throw IllegalArgumentException("Field ${javaField.name} not set the @SerializedName.")
                        // When neither the serialized name nor any alternate matches a title,
                        // index -1 makes getOrNull yield null, so that parameter receives null.
                        val i: Int = titleIndexMapping[serializedName.value]
                            ?: serializedName.alternate.firstNotNullOfOrNull { alternativeName ->
                                titleIndexMapping[alternativeName]
                            }
                            ?: -1 // 找不到對應的 index
                        constantParam.type.jvmErasure to i
                    }
                    val informationList = dtResponse.data.orEmpty().map {
                        val values = mapping.map { (type, index) ->
                            val rawValue = it?.getOrNull(index)
                            if (type != String::class) {
                                // Non-String parameters are parsed from the raw cell text by Gson,
                                // so a cell "12.5" for a Double becomes 12.5; a null cell stays
                                // null.
                                gson.fromJson(rawValue, type.java)
                            } else {
                                rawValue
                            }
                        }
                        loggable.call(*values.toTypedArray())
                    }
                    // Every row from one fetch gets the same expiry time, computed once from the
                    // cache strategy.
                    mapAndInsertDtno15444903StockInformationCache(
                        commKey = commKey,
                        input = informationList,
                        cacheExpiredTimeInMillis = cacheTimeCalculator.getExpiredTime(
                            cacheStrategy
                        ).timeInMillis
                    )
                }
            }
        }
    }

    private suspend fun mapAndInsertDtno15444903StockInformationCache(
        commKey: String,
        input: List<Dtno15444903StockInformation>,
        cacheExpiredTimeInMillis: Long
    ): List<Dtno15444903StockInformationCache> = withContext(NonCancellable) {
        val cacheList = input.map { information ->
            Dtno15444903StockInformationCache(
                commKey = commKey,
                information = information,
                expiredTime = cacheExpiredTimeInMillis
            )
        }
        this@DtnoRepositoryImpl.cacheDatabase.dtno15444903StockInformationCacheDao().insertAll(cacheList)
        cacheList
    }
}
