/*
 * Loads the DTNo 13200692 estimate table from RealTimeAfterMarketWeb and caches it for one day,
 * filling the base repository's key, cache-read, fetch and cache-write hooks. The fetch reads the
 * response's title-to-column mapping and matches each ResponseDtno13200692 constructor parameter
 * to a column through the @SerializedName on its backing field. Every row is built by reflection
 * from those columns. Each built row is then converted into a typed Dtno13200692, and the list is
 * sorted by stock id. The cache read and write use the same element type and the same key.
 */
package com.privovio.publicfeature.evaluation.dtno13200692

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
 * 預估(DTNo.13200692)
 *
 * @param realTimeAfterMarketWeb 盤中盤後即時趨勢走勢資訊
 * @param cacheSource 快取
 */
internal class Dtno13200692RepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val cacheSource: CacheSource,
    private val gson: Gson
) : CoroutineNoArgumentBaseRepository<List<Dtno13200692>>(), Dtno13200692Repository {

    override fun getCacheKey(): String {
        // The repository takes no arguments, so one fixed key, the class's qualified name, covers
        // all of its data.
        return Dtno13200692RepositoryImpl::class.qualifiedName!!
    }

    override suspend fun getCachedData(cacheKey: String): List<Dtno13200692>? {
        // ListOf carries the element class so the cached list is restored as Dtno13200692 items
        // despite generic erasure.
        return cacheSource.getExpirable(cacheKey, ListOf(Dtno13200692::class.java))
    }

    override suspend fun getDataFromService(): List<Dtno13200692> {
        // A failed call is rethrown by getOrThrow, so a failure produces an exception and no list
        // is returned.
        val response = realTimeAfterMarketWeb.getDtno(
            13200692,
            "SPMode=0;HideDTField=0;DTMode=0;",
            "",
            "",
            0
        ).getOrThrow()
        return run {
            val titleIndexMapping = response.titleIndexMapping

            // Making the constructor accessible lets constructor.call below invoke it even when it
            // is not public.
            val constructor = requireNotNull(ResponseDtno13200692::class.primaryConstructor).apply {
                isAccessible = true
            }
            // Constructor parameters are matched to properties by name, because the
            // @SerializedName annotation sits on the property's Java field.
            val name2Prop = ResponseDtno13200692::class.memberProperties.associateBy { it.name }
            // Pair each constructor parameter with the column index of its @SerializedName title
            val indexMapping = constructor.parameters.mapNotNull { param ->
                val prop = name2Prop[param.name] ?: return@mapNotNull null
                // A property with no backing Java field cannot carry the annotation, so its
                // parameter is dropped from the mapping.
                val field = prop.javaField ?: return@mapNotNull null
                // A field with no @SerializedName aborts the whole load with this exception.
                val serializedName = field.annotations.mapNotNull { it as? SerializedName }
                    .firstOrNull()
                    ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
                // A title is looked up by its primary name first, then by each alternate in order.
                // -1 marks a column the response lacks, so getOrNull returns null and that
                // constructor argument is an empty string.
                val index = titleIndexMapping[serializedName.value]
                    ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                    ?: -1
                // Each pair is the parameter's erased class and its column, kept in constructor
                // order so the row values can be spread positionally; a String parameter whose
                // title sits at column 3 becomes (String::class, 3).
                param.type.jvmErasure to index
            }

            // A null data array yields an empty list, and a null row gives an empty string for
            // every argument.
            response.data?.map { data ->
                indexMapping.map { (kc, index) ->
                    val element = data?.getOrNull(index)
                    // String columns are passed through as the raw cell, a missing cell as an empty
                    // string; any other parameter type is parsed from the cell text by Gson.
                    if (kc == String::class) element.orEmpty() else gson.fromJson(element, kc.java)
                }.let { constructor.call(*it.toTypedArray()) }
            } ?: emptyList()
        }
            .asSequence()
            .map {
                // Unparsable cells become null for the Int and Long fields and NaN for the Double
                // fields, so "" or "n/a" in epsAfterTax gives NaN; the sort then compares stock
                // ids as strings, putting "1101" before "2330".
                Dtno13200692(
                    stockId = it.stockId,
                    stockName = it.stockName,
                    existence = it.existence.toIntOrNull(),
                    epsAfterTax = it.epsAfterTax.toDoubleOrNull() ?: Double.NaN,
                    epsAfterTaxNextYear = it.epsAfterTaxNextYear.toDoubleOrNull() ?: Double.NaN,
                    epsAfterTaxAvg = it.epsAfterTaxAvg.toDoubleOrNull() ?: Double.NaN,
                    epsAfterTaxSd = it.epsAfterTaxSd.toDoubleOrNull() ?: Double.NaN,
                    netProfitAfterTax = it.netProfitAfterTax.toLongOrNull(),
                    netProfitAfterTaxNextYear = it.netProfitAfterTaxNextYear.toLongOrNull(),
                    parentCompanyEquity = it.parentCompanyEquity.toLongOrNull(),
                    equityAfterTaxAvg = it.equityAfterTaxAvg.toDoubleOrNull() ?: Double.NaN,
                    equityAfterTaxSd = it.equityAfterTaxSd.toDoubleOrNull() ?: Double.NaN,
                    netValuePerShare = it.netValuePerShare.toDoubleOrNull() ?: Double.NaN,
                    netValuePerShareAvg = it.netValuePerShareAvg.toDoubleOrNull() ?: Double.NaN,
                    netValuePerShareSd = it.netValuePerShareSd.toDoubleOrNull() ?: Double.NaN,
                    highestPriceNetRatio = it.highestPriceNetRatio.toDoubleOrNull() ?: Double.NaN,
                    lowestPriceNetRatio = it.lowestPriceNetRatio.toDoubleOrNull() ?: Double.NaN,
                    totalCashDividends = it.totalCashDividends.toDoubleOrNull() ?: Double.NaN,
                    totalCashDividendsAvg = it.totalCashDividendsAvg.toDoubleOrNull() ?: Double.NaN,
                    totalCashDividendsSd = it.totalCashDividendsSd.toDoubleOrNull() ?: Double.NaN
                )
            }
            .sortedBy { it.stockId }
            .toList()
    }

    override suspend fun setCacheData(
        cacheKey: String,
        data: List<Dtno13200692>
    ) {
        // Entries are written to expire one day after storage.
        cacheSource.putExpirable(
            key = cacheKey,
            data = data,
            type = (ListOf(Dtno13200692::class.java)),
            lastPeriod = 1,
            timeUnit = TimeUnit.DAYS
        )
    }
}
