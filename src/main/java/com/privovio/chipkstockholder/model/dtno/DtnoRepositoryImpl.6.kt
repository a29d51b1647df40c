package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.property.StockPropertyCache
import com.privovio.chipkstockholder.model.room.property.StockPropertyCacheDao
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.lang.reflect.Field
import java.util.Calendar
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

class DtnoRepositoryImpl(
    private val gson: Gson,
    internal val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher
) : DtnoRepository {

    companion object

    override suspend fun getStockPropertyCaches(cacheStrategy: CacheStrategy): Result<List<StockPropertyCache>> = withContextAndLock(5, ioDispatcher) {
        val stockPropertyCacheDao: StockPropertyCacheDao = cacheDatabase.stockPropertyCacheDao()
        val stocksProperties = stockPropertyCacheDao.queryAll(now = nowTimeGenerator().timeInMillis)

        // cache is not emtpy
        if (stocksProperties.isNotEmpty()) {
            // A non-empty cache is returned as is, without a network call.
            Result.success(stocksProperties)
        } else {
            val stockProperties = realTimeAfterMarketWeb.getDtno(
                dataNo = 13771206L,
                option = "SPMode=2;DTMode=0;",
                queryBy = "",
                queryValues = "",
                orderNo = 0L
            )
                .mapCatching {
                    val titleIndexMapping: Map<String, Int> = it.getTitleIndexMapping()

                    // Build PropertyRawData through its primary constructor, locating each
                    // parameter's column by the @SerializedName (or its alternates) of the backing field
                    val primaryConstructor: KFunction<PropertyRawData> =
                        requireNotNull(PropertyRawData::class.primaryConstructor)
                    // The constructor is made accessible so it can be called even if it is not
                    // public.
                    primaryConstructor.isAccessible = true
                    val memberProperties: Map<String, KProperty1<PropertyRawData, Any?>> =
                        PropertyRawData::class.memberProperties.associateBy { it.name }
                    val ktClzOfPropertiesMeta: List<Pair<KClass<*>, Int>> = primaryConstructor.parameters.mapNotNull { kParameter ->
                        val memberProperty: KProperty1<PropertyRawData, Any?> = memberProperties[kParameter.name] ?: return@mapNotNull null
                        val backingField: Field = memberProperty.javaField ?: return@mapNotNull null
                        // A backing field without @SerializedName throws here. mapCatching turns
                        // that into a failed Result instead of crashing.
                        val serializeNameApt: SerializedName =
                            backingField.annotations
                                .filterIsInstance<SerializedName>()
                                .firstOrNull() ?: throw IllegalArgumentException("Field ${backingField.name} not set the @SerializedName.")
                        // A column that matches neither the name nor any alternate gets index -1.
                        // getOrNull(-1) then yields null, so that parameter receives null.
                        val srcIndex: Int = titleIndexMapping[serializeNameApt.value]
                            ?: (serializeNameApt.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                                ?: -1)
                        kParameter.type.jvmErasure to srcIndex
                    }

                    // A response with null data produces an empty list. Nothing is inserted and an
                    // empty success is returned.
                    val content: List<PropertyRawData> = it.data?.map { row: List<String?>? ->
                        // write row data based on mapping
                        val constructorParams: List<Any?> = ktClzOfPropertiesMeta.map { (ktClz, srcIndex) ->
                            val rawDataValue = row?.getOrNull(srcIndex)
                            if (ktClz == String::class) {
                                rawDataValue
                            } else {
                                // Non-String parameters are parsed from the raw cell text by Gson,
                                // e.g. "12.5" for a Double. A null cell gives null, because Gson
                                // returns null for null input.
                                gson.fromJson(rawDataValue, ktClz.java)
                            }
                        }
                        // The arguments are passed in constructor parameter order, because they
                        // were built by mapping primaryConstructor.parameters.
                        primaryConstructor.call(*constructorParams.toTypedArray())
                    } ?: emptyList()

                    val expiredTime: Long = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                    mapAndInsertStockProperties(content, expiredTime)
                }
            // Any fetch or parsing failure is returned as a failure, and nothing is cached.
            stockProperties
        }
    }

    private suspend fun mapAndInsertStockProperties(
        stockProperties: List<PropertyRawData>,
        expiredTime: Long
    ): List<StockPropertyCache> = withContext(NonCancellable) {
        val stockPropertyCacheDao: StockPropertyCacheDao = cacheDatabase.stockPropertyCacheDao()
        val stocksProperties = stockProperties.map {
            it.toStockPropertyCache(expiredTime = expiredTime, gson = gson)
        }
        stocksProperties.forEach { stockProperty ->
            stockPropertyCacheDao.insertStockProperty(stockProperty)
        }
        stocksProperties
    }
}
