/*
 * Fetches one fixed DTNO dataset for a list of stocks and turns the service's table of string
 * cells into typed ResponseDtno50408019 rows. getDtnoData handles empty input and duplicate ids,
 * then hands off to the base repository's getData. The overridden hooks supply the service fetch,
 * the cache key and one-hour cache storage. Each row is built by calling the primary constructor,
 * with each cell found through its parameter's @SerializedName column.
 */
package com.privovio.publicfeature.calendar.dtno50408019

import com.privovio.backend2.base.extension.getTitleIndexMapping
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
import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

/**
 * Fetch DTNO data.
 */
internal class Dtno50408019RepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val gson: Gson,
    private val cacheSource: CacheSource
) : CoroutineBaseRepository<List<String>, List<ResponseDtno50408019>>(), Dtno50408019Repository {

    override suspend fun getDtnoData(stocks: List<String>): Result<List<ResponseDtno50408019>> {
        // Empty input succeeds at once with an empty list, with no service or cache access.
        if (stocks.isEmpty()) {
            return Result.success(emptyList())
        }

        // distinct keeps first-occurrence order, so [2330, 2317, 2330] becomes [2330, 2317].
        val data = super.getData(param = stocks.distinct())
        return data
    }

    override suspend fun getDataFromService(param: List<String>): List<ResponseDtno50408019> {
        // Stock ids go to the service as one semicolon-joined string, e.g. 2330;2317; a failed
        // call throws from getOrThrow.
        val dtnoData = realTimeAfterMarketWeb.getDtno(
            50408019L,
            "SPMode=1;HideDTField=0;DTMode=0;",
            param.joinToString(separator = ";"),
            "",
            0L
        ).getOrThrow()

        val titleIndexMapping = dtnoData.getTitleIndexMapping()
        val primaryConstructor = ResponseDtno50408019::class.primaryConstructor
            ?: throw IllegalArgumentException("Required value was null.")

        primaryConstructor.isAccessible = true
        // Properties are keyed by name because the column annotation sits on the backing field,
        // reached through the property matching each constructor parameter.
        val memberProperties = ResponseDtno50408019::class.memberProperties.associateBy {
            it.name
        }

        // Filled in constructor parameter order; each pair's position must line up with the
        // argument spread at the constructor call.
        val constructorParameterIndices = mutableListOf<Pair<KClass<*>, Int>>()
        primaryConstructor.parameters.forEach { consParam ->
            val parameterName = consParam.name

            val ktProperty = parameterName?.let {
                memberProperties[it]
            } ?: return@forEach

            val field = ktProperty.javaField ?: return@forEach
            // Column name comes from the @SerializedName annotation on the backing field
            val serializeName = field.annotations
                .filterIsInstance<SerializedName>()
                .firstOrNull()
                ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
            val consParamClazz = consParam.type.jvmErasure

            val columnName = serializeName.value
            // Tries the primary name, then the first alternate present in the header, else -1;
            // getOrNull then turns -1 into a null cell.
            val index = titleIndexMapping[columnName]
                ?: serializeName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                ?: -1
            constructorParameterIndices.add(consParamClazz to index)
        }

        // 將二維陣列，轉換成strong type data class
        val mappingResult = dtnoData.data?.map { listString ->

            val transformData = constructorParameterIndices.map { (clazz, index) ->
                val data = listString?.getOrNull(index)
                //因為帶回來的資料是概略判斷，要用json轉型
                if (clazz == String::class) {
                    data
                } else {
                    // Other cells arrive as text and Gson parses them into the parameter's erased
                    // class, e.g. 12.5 into a Double; a null cell stays null.
                    gson.fromJson(data, clazz.java)
                }
            }
            primaryConstructor.call(*transformData.toTypedArray())
        }.orEmpty()
        // A response with no data rows gives an empty list.
        return mappingResult
    }

    override fun getCacheKey(param: List<String>): String {
        val md5 = md5 { messageDigest ->
            param.forEach {
                // Length prefixes keep lists distinct: [ab, c] hashes 2:ab1:c and [a, bc] hashes
                // 1:a2:bc; order still changes the key.
                messageDigest.update("${it.length}:$it".toByteArray())
            }
        }
        return Dtno50408019RepositoryImpl::class.qualifiedName!! + md5
    }

    override suspend fun setCacheData(cacheKey: String, data: List<ResponseDtno50408019>) {
        // Entries expire after one hour; the same ListOf descriptor is used when reading in
        // getCachedData.
        cacheSource.putExpirable(
            cacheKey,
            data,
            ListOf(ResponseDtno50408019::class.java),
            1L,
            TimeUnit.HOURS
        )
    }

    override suspend fun getCachedData(cacheKey: String): List<ResponseDtno50408019>? {
        return cacheSource.getExpirable(cacheKey, ListOf(ResponseDtno50408019::class.java))
    }
}
