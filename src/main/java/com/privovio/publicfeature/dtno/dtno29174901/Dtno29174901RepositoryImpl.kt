/*
 * Fetches all rows of DTNo.29174901 and builds ResponseDtno29174901 objects through reflection.
 * Each constructor parameter is matched to a column whose title equals the parameter's
 * @SerializedName value, or one of its alternates. The base repository's getData drives the hooks
 * overridden here: cache key, cache read, service fetch and cache write. Stored lists expire after
 * one hour.
 */
package com.privovio.publicfeature.dtno.dtno29174901

import com.privovio.backend2.base.extension.titleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.publicfeature.cache.CacheSource
import com.privovio.publicfeature.cache.ListOf
import com.privovio.publicfeature.cache.getExpirable
import com.privovio.publicfeature.cache.putExpirable
import com.privovio.publicfeature.repository.CoroutineNoArgumentBaseRepository
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

/**
 * Fetch DTNO 29174901 (all rows, no argument), cached for an hour.
 */
class Dtno29174901RepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val gson: Gson,
    private val cacheSource: CacheSource
) : CoroutineNoArgumentBaseRepository<List<ResponseDtno29174901>>(), Dtno29174901Repository {

    override suspend fun getDtnoData(): Result<List<ResponseDtno29174901>> = getData()

    /**
     * A failed fetch is rethrown by getOrThrow, so nothing is built or cached for it.
     */
    override suspend fun getDataFromService(): List<ResponseDtno29174901> {
        val dtnoData = realTimeAfterMarketWeb.getDtno(
            29174901L,
            "SPMode=0;HideDTField=0;DTMode=0;",
            "",
            "",
            0L
        ).getOrThrow()
        // titleIndexMapping maps each column title to its position, so columns are found by title
        // whatever their order.
        val titleIndexMapping = dtnoData.titleIndexMapping
        val primaryConstructor = requireNotNull(ResponseDtno29174901::class.primaryConstructor)
        primaryConstructor.isAccessible = true
        // Properties are keyed by name to reach each parameter's backing field, which carries the
        // annotation. A parameter with no such property is left out.
        val memberProperties = ResponseDtno29174901::class.memberProperties.associateBy { it.name }

        // Each constructor parameter's type with the index of its @SerializedName column (-1: none).
        val constructorParameterIndices = primaryConstructor.parameters.mapNotNull { parameter ->
            val field = memberProperties[parameter.name]?.javaField ?: return@mapNotNull null
            val serializedName = field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
            // If titles arrive as 股票名稱 then 股票代號, id gets index 1 and name gets index 0. A title
            // found neither directly nor among the alternates gives -1.
            val index = titleIndexMapping[serializedName.value]
                ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                ?: -1
            parameter.type.jvmErasure to index
        }

        return dtnoData.data?.map { row ->
            val arguments = constructorParameterIndices.map { (clazz, index) ->
                val cell = row?.getOrNull(index)
                // An index of -1 or a short row yields a null cell. For a String parameter that
                // becomes "", so a row with only one cell still builds an object.
                if (clazz == String::class) cell.orEmpty() else gson.fromJson(cell, clazz.java)
            }
            primaryConstructor.call(*arguments.toTypedArray())
        }.orEmpty()
    }

    /**
     * The key is the class's qualified name, so every instance reads and writes one shared entry.
     */
    override fun getCacheKey(): String = Dtno29174901RepositoryImpl::class.qualifiedName!!

    override suspend fun setCacheData(cacheKey: String, data: List<ResponseDtno29174901>) {
        // The stored list's element type is given so that getCachedData can read it back with the
        // same ListOf description.
        cacheSource.putExpirable(cacheKey, data, ListOf(ResponseDtno29174901::class.java), 1L, TimeUnit.HOURS)
    }

    override suspend fun getCachedData(cacheKey: String): List<ResponseDtno29174901>? {
        return cacheSource.getExpirable(cacheKey, ListOf(ResponseDtno29174901::class.java))
    }
}
