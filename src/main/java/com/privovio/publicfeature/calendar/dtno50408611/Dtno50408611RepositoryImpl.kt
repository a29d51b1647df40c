/*
 * Fetches rows for stock codes from the after-market web service and turns each raw string row
 * into a ResponseDtno50408611 by matching constructor parameters to columns through their
 * @SerializedName. It extends CoroutineBaseRepository, whose getData is the entry point; this
 * class overrides its hooks for the service fetch, the cache key and cache read and write.
 * getDtnoData handles empty input itself and removes duplicate codes before handing off.
 */
package com.privovio.publicfeature.calendar.dtno50408611

import com.privovio.backend2.base.extension.titleIndexMapping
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
import kotlin.Result
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

internal class Dtno50408611RepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val gson: Gson,
    private val cacheSource: CacheSource
) : CoroutineBaseRepository<List<String>, List<ResponseDtno50408611>>(), Dtno50408611Repository {

    override suspend fun getDtnoData(
        stocks: List<String>
    ): Result<List<ResponseDtno50408611>> {
        // Empty input succeeds at once without calling getData; distinct turns ["2330","2330"]
        // into ["2330"], so both requests share one cache key.
        return if (stocks.isEmpty()) {
            Result.success(emptyList())
        } else {
            getData(stocks.distinct())
        }
    }

    override suspend fun getDataFromService(param: List<String>): List<ResponseDtno50408611> {
        // Codes are joined with ";", so ["2330","2317"] is sent as "2330;2317"; getOrThrow
        // rethrows a failed result.
        val dto = realTimeAfterMarketWeb.getDtno(
            50408611,
            "SPMode=1;HideDTField=0;DTMode=0;",
            param.joinToString(";"),
            "",
            0,
        ).getOrThrow()

        val titleIndexMapping = dto.titleIndexMapping

        val responseClass = ResponseDtno50408611::class
        val constructor = requireNotNull(responseClass.primaryConstructor)
        // Lets call invoke the constructor even when it is not public.
        constructor.isAccessible = true
        val propertyMap = responseClass.memberProperties.associateBy { it.name }

        // 建構子參數對應的型別與資料欄位索引，找不到對應欄位時索引為 -1
        val parameterIndexes = constructor.parameters.mapNotNull { parameter ->
            val field = propertyMap[parameter.name]?.javaField ?: return@mapNotNull null
            // A mapped property without @SerializedName stops the whole conversion with this
            // exception.
            val serializedName = field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                ?: throw IllegalArgumentException(
                    "Field ${field.name} not set the @SerializedName."
                )
            // The primary name wins over alternates, and the first alternate found is used; -1
            // makes getOrNull below yield null for that argument.
            val index = titleIndexMapping[serializedName.value]
                ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                ?: -1
            parameter.type.jvmErasure to index
        }

        // Null data gives an empty list, and a null row makes every argument null.
        return dto.data?.map { row ->
            val args = parameterIndexes.map { (kClass, index) ->
                val value = row?.getOrNull(index)
                // String columns pass through raw; other types are parsed by Gson, so "12.5"
                // becomes a Double.
                if (kClass == String::class) value else gson.fromJson(value, kClass.java)
            }
            constructor.call(*args.toTypedArray())
        } ?: emptyList()
    }

    /**
     * 取得快取的key
     */
    override fun getCacheKey(param: List<String>): String {
        val qualifiedName =
            Dtno50408611RepositoryImpl::class.qualifiedName!!
        val paramHash = md5 { digest ->
            for (s in param) {
                // The length prefix keeps ["ab","c"] and ["a","bc"] apart, since "2:ab1:c" differs
                // from "1:a2:bc".
                digest.update("${s.length}:$s".toByteArray())
            }
        }

        // Order matters, so ["a","b"] and ["b","a"] give different keys.
        return "$qualifiedName$paramHash"
    }

    /**
     * 設定快取資料
     *
     * @param cacheKey 對應的key
     * @param data 要設定的快取資料
     */
    override suspend fun setCacheData(cacheKey: String, data: List<ResponseDtno50408611>) {
        // Entries expire after one hour, and the ListOf wrapper carries the element class for the
        // list.
        cacheSource.putExpirable(
            cacheKey,
            data,
            ListOf(ResponseDtno50408611::class.java),
            1,
            TimeUnit.HOURS
        )
    }

    /**
     * 取得快取資料
     *
     * @param cacheKey 對應的key
     */
    override suspend fun getCachedData(cacheKey: String): List<ResponseDtno50408611>? {
        // Reads with the same ListOf element type used by setCacheData.
        return cacheSource.getExpirable(
            cacheKey,
            ListOf(ResponseDtno50408611::class.java)
        )
    }
}
