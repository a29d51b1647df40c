/*
 * Loads the full stock list from one Dtno query and turns it into RepositoryStock values sorted by
 * id. Each row is first built into a ResponseStock by reflection: constructor parameters are
 * matched to data columns through their @SerializedName titles. Rows with a blank id or name are
 * then dropped. getCacheKey, getCachedData and setCacheData let the base repository keep the list
 * in CacheSource for one hour under a single shared key.
 */
package com.privovio.publicfeature.stockproperty.repository

import com.privovio.backend2.base.extension.titleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.publicfeature.cache.CacheKeyCollection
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

class StockPropertyRepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val gson: Gson,
    private val cacheSource: CacheSource
) : CoroutineNoArgumentBaseRepository<List<RepositoryStock>>(), StockPropertyRepository {

    companion object {
        /**
         * The key is computed lazily, once, on first use, and shared by every instance.
         */
        private val cacheKey: String by lazy {
            CacheKeyCollection.AllStockList.getCacheKey()
        }
    }

    override suspend fun getDataFromService(): List<RepositoryStock> {
        // getOrThrow makes a failed request throw out of getDataFromService.
        val data = realTimeAfterMarketWeb.getDtno(
            12192262,
            "SPMode=2;DTMode=0;",
            "1|所有上市股|A058|上市上櫃='1';2|所有上櫃股|A058|上市上櫃='2';A039-5|指數型股票基金|A040|所屬ID='5';A039-2135|指數投資證券|A040|所屬ID='2135'",
            "",
            0
        ).getOrThrow()
        val titleIndexMapping = data.titleIndexMapping
        // Reflection on the primary constructor lets rows map to ResponseStock by column title
        // instead of by fixed position.
        val kFunction = requireNotNull(ResponseStock::class.primaryConstructor)
        // Made accessible so the later call() can invoke the constructor whatever its visibility.
        kFunction.isAccessible = true
        val propertiesByName = ResponseStock::class.memberProperties.associateBy { it.name }
        // 依 @SerializedName 找出每個建構參數在 Dtno 資料中的欄位索引
        val constructorParameterIndices = kFunction.parameters.mapNotNull { kParameter ->
            propertiesByName[kParameter.name]?.javaField?.let { field ->
                val serializedName = field.annotations
                    .filterIsInstance<SerializedName>()
                    .firstOrNull()
                    ?: throw IllegalArgumentException(
                        "Field ${field.name} not set the @SerializedName."
                    )
                // The primary title is tried first, then each alternate in order. A title missing
                // from the data gives -1, so getOrNull returns null for that column.
                val index =
                    titleIndexMapping[serializedName.value] ?: serializedName.alternate.firstNotNullOfOrNull {
                        titleIndexMapping[it]
                    } ?: -1
                // For example, (String::class, 2) when 股票名稱 is the third title.
                kParameter.type.jvmErasure to index
            }
        }

        // A null data list gives an empty result instead of failing.
        val responseStocks = data.data?.map { row ->
            val originValue = constructorParameterIndices.map { (kc, index) ->
                val cell = row?.getOrNull(index)
                // String cells pass through as-is, a missing cell as an empty string; other types
                // are parsed from the cell text by Gson.
                when (kc) {
                    String::class -> cell.orEmpty()
                    else -> gson.fromJson(cell, kc.java)
                }
            }
            // Arguments follow constructor parameter order, the order constructorParameterIndices
            // was built in.
            kFunction.call(*originValue.toTypedArray())
        } ?: emptyList()

        // Sorting compares id strings, so "00878" comes before "1101", which comes before "2330".
        return responseStocks
            .mapNotNull { stock ->
                if (stock.id.isNotBlank() && stock.name.isNotBlank()) {
                    RepositoryStock(stock.id, stock.name, Category.fromValue(stock.property))
                } else {
                    null
                }
            }
            .sortedBy { it.id }
    }

    override fun getCacheKey(): String = Companion.cacheKey

    override suspend fun setCacheData(cacheKey: String, data: List<RepositoryStock>) {
        // Entries expire one hour after writing, and ListOf describes the element type of the
        // stored list.
        cacheSource.putExpirable(
            cacheKey,
            data,
            ListOf(RepositoryStock::class.java),
            1,
            TimeUnit.HOURS
        )
    }

    override suspend fun getCachedData(cacheKey: String): List<RepositoryStock>? {
        // A null result means no usable cached list.
        return cacheSource.getExpirable(cacheKey, ListOf(RepositoryStock::class.java))
    }
}
