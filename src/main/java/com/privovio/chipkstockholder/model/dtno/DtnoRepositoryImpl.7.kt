package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

// ETF property cache lookup: reads the cache, falls back to the remote service when
// the cache is empty, and maps and stores the result.
class DtnoRepositoryImpl(
    private val gson: Gson,
    private val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher
) : DtnoRepository {

    companion object {
        private const val STOCK_PROPERTY_CACHE_DTNO_NO = 13771205L
        private const val STOCK_PROPERTY_CACHE_FILTER = "SPMode=2;DTMode=0;"
    }

    override suspend fun getEtfPropertyCache(cacheStrategy: CacheStrategy): Result<List<EtfPropertyCache>> {
        return withContextAndLock(12, ioDispatcher) {
            val etfCacheDao = cacheDatabase.etfPropertyCacheDao()
            val nowInMillis = nowTimeGenerator().timeInMillis
            val etfCacheList = etfCacheDao.queryAll(nowInMillis)
            // Any non-empty cache result is returned without a network call; cacheStrategy only
            // sets the expiry of rows stored after a fetch.
            if (etfCacheList.isNotEmpty()) {
                return@withContextAndLock Result.success(etfCacheList)
            }

            val result = realTimeAfterMarketWeb.getDtno(
                dtno = STOCK_PROPERTY_CACHE_DTNO_NO,
                filter = STOCK_PROPERTY_CACHE_FILTER,
                "",
                "",
                0L
            )
            result.mapCatching { dtnoData ->
                val titleIndexMapping = dtnoData.getTitleIndexMapping()
                val kClass: KClass<PropertyRawData> = PropertyRawData::class
                val constructor = requireNotNull(kClass.primaryConstructor)
                // This lets the constructor be called even when it is not public.
                constructor.isAccessible = true
                val propertiesByName = kClass.memberProperties.associateBy { it.name }
                // Pairs each constructor parameter with the column index of its @SerializedName key,
                // or of the first alternate key found, or -1 when none is present
                val typeIndexPairs = constructor.parameters.mapNotNull { parameter ->
                    val field = propertiesByName[parameter.name]?.javaField ?: return@mapNotNull null
                    // A parameter without @SerializedName throws here, and mapCatching turns that
                    // into a failed Result.
                    val serializedName = requireNotNull(
                        field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ) {
                        "Field ${field.name} not set the @SerializedName."
                    }
                    val index = titleIndexMapping[serializedName.value]
                        ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                        ?: -1
                    // The erased class is kept, not the full KType, so it can be compared with
                    // String::class and passed to Gson as a Java class.
                    parameter.type.jvmErasure to index
                }
                val properties: List<PropertyRawData> = dtnoData.data?.map { row ->
                    val args = typeIndexPairs.map { (type, index) ->
                        val value = row?.getOrNull(index)
                        // String parameters take the raw cell text; every other type is parsed
                        // from the cell by Gson. An index of -1 or a short row gives a null cell.
                        if (type == String::class) value else gson.fromJson(value, type.java)
                    }
                    constructor.call(*args.toTypedArray())
                } ?: emptyList()
                mapAndInsertEtcProperties(
                    stockProperties = properties,
                    expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                )
            }
        }
    }

    private suspend fun mapAndInsertEtcProperties(
        stockProperties: List<PropertyRawData>,
        expiredTime: Long
    ): List<EtfPropertyCache> {
        // NonCancellable lets the mapping and inserts finish even if the caller is cancelled.
        return withContext(NonCancellable) {
            stockProperties.mapNotNull { property ->
                val currentTime = System.currentTimeMillis()
                val availableTimeInMillis =
                    timeBackEndParser.value.parse(property.position, TimeUnit.MILLISECONDS) ?: 0
                EtfPropertyCache(
                    stockId = property.stockId ?: return@mapNotNull null,
                    availableTime = availableTimeInMillis,
                    createdTime = currentTime,
                    expiredTime = expiredTime,
                    stockType = property.stockType,
                    priceType = property.priceType,
                    property1 = property.property1,
                    property2 = property.property2,
                    property3 = property.property3,
                    property4 = property.property4,
                    property5 = property.property5,
                    property6 = property.property6,
                    property7 = property.property7,
                    property8 = property.property8,
                    property9 = property.property9,
                    property10 = property.property10,
                    property11 = property.property11,
                    property12 = property.property12,
                    property13 = property.property13,
                    property14 = property.property14,
                    property15 = property.property15
                ).also { cacheDatabase.etfPropertyCacheDao().insert(it) }
            }
        }
    }
}
