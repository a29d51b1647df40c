/*
 * Fetches the 12917076 table from RealTimeAfterMarketWeb and builds a ResponseDtno12917076 from
 * each row by matching constructor parameters to column titles through reflection. It then parses
 * those text cells into typed Dtno12917076 values sorted by stockId. getCachedData and
 * setCacheData read and write that list under the single key from getCacheKey, with a one-day
 * lifetime.
 */
package com.privovio.publicfeature.stockrate.dtno12917076

import com.privovio.backend2.base.extension.getTitleIndexMapping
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

internal class Dtno12917076RepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val gson: Gson,
    private val cacheSource: CacheSource
) : Dtno12917076Repository, CoroutineNoArgumentBaseRepository<List<Dtno12917076>>() {
    override fun getCacheKey(): String {
        // The qualified class name is a fixed key because the data takes no arguments, so one
        // cache entry serves every call.
        return Dtno12917076RepositoryImpl::class.qualifiedName!!
    }

    override suspend fun getDataFromService(): List<Dtno12917076> {
        // getOrThrow makes a failed request throw instead of yielding an empty list.
        val responseBody = realTimeAfterMarketWeb.getDtno(
            12917076,
            "SPMode=0;HideDTField=0;DTMode=0;",
            "",
            "",
            0
        ).getOrThrow()
        val titleMapping = responseBody.getTitleIndexMapping()

        val constructor = ResponseDtno12917076::class.primaryConstructor!!.also {
            // Making the constructor accessible lets call invoke it even when it is not public.
            it.isAccessible = true
        }

        val nameToProperty = ResponseDtno12917076::class.memberProperties.associateBy { it.name }

        // Pair each constructor parameter's type with its column index, found via @SerializedName
        val metaList = constructor.parameters.mapNotNull { parameter ->
            val propertyName = parameter.name ?: return@mapNotNull null
            val property = nameToProperty[propertyName] ?: return@mapNotNull null
            val field = property.javaField ?: return@mapNotNull null
            // A constructor field without @SerializedName cannot be placed in a column, so it
            // aborts the whole load.
            val annotation = field.getAnnotation(SerializedName::class.java)
                ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
            // The primary title is tried first, then each alternate in order. No match gives -1,
            // which getOrNull below turns into a null cell.
            val columnIndex = titleMapping[annotation.value]
                ?: annotation.alternate.firstNotNullOfOrNull { titleMapping[it] }
                ?: -1

            parameter.type.jvmErasure to columnIndex
        }

        // A null data list yields an empty result, and a null row gives a null cell for every
        // column.
        return responseBody.data.orEmpty().map { row ->
            val args = metaList.map { (type, columnIndex) ->
                val value = row?.getOrNull(columnIndex)
                // String columns pass through raw, a missing cell as an empty string; any other
                // parameter type is parsed from the cell text by Gson using its erased class.
                if (type == String::class) value.orEmpty() else gson.fromJson(value, type.java)
            }

            // Arguments are passed by position, so metaList must keep the constructor's parameter
            // order.
            constructor.call(*args.toTypedArray())
        }.map {
            // Text that does not parse as a number, such as an empty cell, becomes null. Any
            // non-blank flag cell counts as true, so "V" gives true and "" gives false.
            Dtno12917076(
                stockId = it.stockId,
                stockName = it.stockName,
                yieldRate = it.yieldRate.toDoubleOrNull(),
                revenueGrowthRate = it.revenueGrowthRate.toDoubleOrNull(),
                isReachMonthLine = it.isReachMonthLine.isNotBlank()
            )
        }.sortedBy { it.stockId }
    }

    override suspend fun getCachedData(cacheKey: String): List<Dtno12917076>? {
        return cacheSource.getExpirable(cacheKey, ListOf(Dtno12917076::class.java))
    }

    override suspend fun setCacheData(
        cacheKey: String,
        data: List<Dtno12917076>
    ) {
        // The list is stored with an expiry of one day after it is written.
        cacheSource.putExpirable(
            key = cacheKey,
            data = data,
            type = ListOf(Dtno12917076::class.java),
            lastPeriod = 1,
            timeUnit = TimeUnit.DAYS
        )
    }
}
