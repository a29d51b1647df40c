/*
 * Fetches dtno 50408791 rows for a list of stock ids from RealTimeAfterMarketWeb and turns each
 * row into a ResponseDtno50408791 by reflection. Constructor parameters are matched to result
 * columns through their @SerializedName titles. getDtnoData skips empty input, removes duplicate
 * ids and hands off to the base repository's getData. The class overrides the service fetch,
 * cache-key and one-hour cache read/write hooks of CoroutineBaseRepository.
 */
package com.privovio.publicfeature.calendar.dtno50408791

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.publicfeature.cache.CacheSource
import com.privovio.publicfeature.cache.ListOf
import com.privovio.publicfeature.cache.getExpirable
import com.privovio.publicfeature.cache.md5
import com.privovio.publicfeature.cache.putExpirable
import com.privovio.publicfeature.repository.CoroutineBaseRepository
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

/**
 * Dtno50408791 資料存取層
 */
internal class Dtno50408791RepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val gson: Gson,
    private val cacheSource: CacheSource
) : CoroutineBaseRepository<List<String>, List<ResponseDtno50408791>>(),
    Dtno50408791Repository {

    override suspend fun getDtnoData(
        stocks: List<String>
    ): Result<List<ResponseDtno50408791>> {
        // Empty input returns an empty success without reaching getData.
        if (stocks.isEmpty()) {
            return Result.success(emptyList())
        }

        // distinct keeps the first occurrence of each id in order, e.g. ["2330","2330","2317"]
        // becomes ["2330","2317"], so the request and the cache key carry no repeats.
        val distinctStocks = stocks.distinct()
        return getData(distinctStocks)
    }

    override suspend fun getDataFromService(param: List<String>): List<ResponseDtno50408791> {
        // Ids are sent semicolon-joined, e.g. "2330;2317". getOrThrow turns a failed service
        // result into a thrown exception.
        val stockIds = param.joinToString(";")
        val dtnoData: DtnoData =
            realTimeAfterMarketWeb.getDtno(
                50408791L,
                "SPMode=1;HideDTField=0;DTMode=0;",
                stockIds,
                "",
                0L
            ).getOrThrow()

        val titleMapping = dtnoData.getTitleIndexMapping()
        val targetClass = ResponseDtno50408791::class

        val constructor = requireNotNull(targetClass.primaryConstructor)
        // This lets constructor.call run even when the primary constructor is not public.
        constructor.isAccessible = true

        val propertiesByName =
            targetClass.memberProperties.associateBy { it.name }

        // Pair each constructor parameter with its column index in the dtno result
        val fieldsMeta = constructor.parameters
            .mapNotNull { param ->
                val property = propertiesByName[param.name] ?: return@mapNotNull null
                // A parameter with no same-named property or no backing field is left out of
                // fieldsMeta.
                val field = property.javaField ?: return@mapNotNull null
                val serializedName = field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
                // The column index comes from the annotation's value first, then each alternate in
                // order, else -1. An index of -1 makes getOrNull give null for that argument.
                val index = titleMapping[serializedName.value]
                    ?: serializedName.alternate.firstNotNullOfOrNull {
                        titleMapping[it]
                    } ?: -1
                param.type.jvmErasure to index
            }

        // A null data list yields an empty result. Each row builds one instance, with arguments in
        // constructor-parameter order.
        return dtnoData.data?.map { rawData ->
            constructor.call(
                *fieldsMeta.map { (type, index) ->
                    val value = rawData?.getOrNull(index)
                    // process string type
                    if (type == String::class) {
                        value
                    } else {
                        // Non-String columns are parsed by Gson into the parameter's erased class,
                        // e.g. "12.5" into a Double.
                        gson.fromJson(value, type.java)
                    }
                }.toTypedArray()
            )
        } ?: emptyList()
    }

    override fun getCacheKey(param: List<String>): String {
        // Each id is hashed as "length:id", so ["ab","c"] and ["a","bc"] feed different bytes. The
        // key also depends on the order of the ids.
        val md5Str = md5 {
            param.forEach { stockId ->
                it.update("${stockId.length}:$stockId".toByteArray())
            }
        }
        val className = Dtno50408791RepositoryImpl::class.qualifiedName!!

        return "$className$md5Str"
    }

    override suspend fun setCacheData(cacheKey: String, data: List<ResponseDtno50408791>) {
        // Entries expire after one hour. ListOf gives the cache the list element type for reading
        // entries back.
        cacheSource.putExpirable(cacheKey, data, ListOf(ResponseDtno50408791::class.java), 1L, TimeUnit.HOURS)
    }

    override suspend fun getCachedData(cacheKey: String): List<ResponseDtno50408791>? {
        return cacheSource.getExpirable(cacheKey, ListOf(ResponseDtno50408791::class.java))
    }
}
