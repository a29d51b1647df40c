/*
 * Fetches rows for a set of stock identifiers from RealTimeAfterMarketWeb and turns each row into
 * a ResponseDtno51474762. It reads each constructor parameter's @SerializedName through reflection
 * and matches that name against the response's column titles. This mapping is built once per call
 * and then reused for every row. The cache-key, store and read overrides are the hooks that the
 * CoroutineBaseRepository base class gets its caching through, with stored entries lasting one
 * hour.
 */
package com.privovio.publicfeature.calendar.dtno51474762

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
import kotlin.jvm.java
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

internal class Dtno51474762RepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val gson: Gson,
    private val cacheSource: CacheSource
) : CoroutineBaseRepository<List<String>, List<ResponseDtno51474762>>(),
    Dtno51474762Repository {
    /**
     * An empty list returns success with no rows, so no request is made.
     */
    override suspend fun getDtnoData(stocks: List<String>): Result<List<ResponseDtno51474762>> {
        if (stocks.isEmpty()) {
            return Result.success(emptyList())
        }
        // Duplicates are dropped in first-seen order, so ["A","B","A"] is queried and keyed as
        // ["A","B"].
        val param = stocks.distinct()
        return getData(param)
    }

    override suspend fun getDataFromService(param: List<String>): List<ResponseDtno51474762> {
        // Identifiers are sent as one semicolon-joined string, so ["A","B"] becomes "A;B".
        val stockIds = param.joinToString(separator = ";")
        val response = realTimeAfterMarketWeb.getDtno(
            51474762,
            "SPMode=1;HideDTField=0;DTMode=0;",
            stockIds,
            "",
            0L
        ).getOrThrow()
        // Maps each column title to its position within every row array.
        val titleMapping: Map<String, Int> = response.getTitleIndexMapping()

        // First find the primary constructor of ResponseDtno51474762
        val primaryConstructor = requireNotNull(ResponseDtno51474762::class.primaryConstructor)
            .apply { isAccessible = true }
        // Collect properties
        val properties =
            ResponseDtno51474762::class.memberProperties.associateBy { it.name }
        // Collect mapping info directly from the constructor so that we don't need to
        // scan the class again for every row in the data.
        val constructorParameters = primaryConstructor.parameters.mapNotNull { parameter ->
            properties[parameter.name]?.javaField?.let { field ->
                val serializedNameAnnotation = field.annotations.filterIsInstance<SerializedName>()
                    .firstOrNull()
                    ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
                // The primary name is tried first, then each alternate in order, and -1 marks a
                // column that is absent. For example, if the primary name is missing and an
                // alternate is found at column 3, the index is 3.
                val index =
                    titleMapping[serializedNameAnnotation.value] ?: serializedNameAnnotation.alternate
                        ?.firstNotNullOfOrNull { alternate ->
                            titleMapping[alternate]
                        }
                    ?: -1
                // Pairs are kept in constructor order, so the spread call below passes arguments
                // positionally.
                parameter.type.jvmErasure to index
            }
        }
        // A null data array yields an empty list.
        return response.data?.map { row ->
            val constructorParams = constructorParameters.map { (klazz, index) ->
                val value = row?.getOrNull(index = index)
                // String parameters take the raw cell text, and other types are parsed from that
                // text by Gson.
                if (klazz == String::class) {
                    value
                } else {
                    gson.fromJson(value, klazz.java)
                }
            }
            primaryConstructor.call(*constructorParams.toTypedArray())
        } ?: emptyList()
    }

    /**
     * Equal lists in the same order produce the same key.
     */
    override fun getCacheKey(param: List<String>): String {
        val paramsHash = md5 {
            param.forEach {
                // The length prefix keeps ["ab","c"] ("2:ab1:c") and ["a","bc"] ("1:a2:bc") from
                // hashing the same bytes.
                update("${it.length}:$it".toByteArray())
            }
        }
        // Prefixing the class name separates these keys from those built from another class name.
        return "${Dtno51474762RepositoryImpl::class.qualifiedName!!}$paramsHash"
    }

    /**
     * Each entry expires one hour after it is written.
     */
    override suspend fun setCacheData(cacheKey: String, data: List<ResponseDtno51474762>) {
        cacheSource.putExpirable(
            key = cacheKey,
            data = data,
            type = ListOf(ResponseDtno51474762::class.java),
            expireTime = 1,
            timeUnit = TimeUnit.HOURS
        )
    }

    /**
     * Reads with the same ListOf element type used when storing, so the list deserializes to
     * ResponseDtno51474762 items.
     */
    override suspend fun getCachedData(cacheKey: String): List<ResponseDtno51474762>? {
        return cacheSource.getExpirable<List<ResponseDtno51474762>>(
            key = cacheKey,
            type = ListOf(ResponseDtno51474762::class.java)
        )
    }
}
