/*
 * Turns stock ids into display names and markets, using three lookup tables that
 * `realtimeAfterMarket.getDtno` returns and that are cached in in-memory maps. Each `getNameBy*Id`
 * method fills its map only while the map is empty, then reads it, and wraps any failure in a
 * `Result`. `getMarketByStockId` checks the Taiwan, emerging and US tables in that order, and
 * `getNameByStockId` reads the table of the market it picks. Rows become data classes through
 * `toObject`, which matches columns by their `@SerializedName` titles.
 */
package com.privovio.forum.core.repositories.commodities

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.forum.core.Market
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

class DtnoCommodityRepository(
    private val gson: Gson,
    private val realtimeAfterMarket: RealTimeAfterMarketWeb
) : CommodityRepository {

    /**
     * Each map is keyed by `commKey`, filled in one `putAll` and never cleared, so a map that is
     * not empty counts as loaded; when rows share a key, `associateBy` keeps the last one.
     */
    private val twStocks: HashMap<String, Stock> = HashMap()
    private val usStocks: HashMap<String, USStock> = HashMap()
    private val emergingStocks: HashMap<String, EmergingStock> = HashMap()

    override suspend fun getNameByTWStockId(key: String): Result<String> {
        return runCatching {
            if (twStocks.isEmpty()) {
                // 台股
                val dtnoValue = realtimeAfterMarket.getDtno(4210983, "", "", "", 0)
                // A failed load is logged and rethrown into `runCatching` before anything is
                // stored, so the map stays empty and the next call tries again.
                dtnoValue.onFailure { it.printStackTrace() }.getOrThrow()
                // This entry is put in before the table, so a table row with key "TWA00" would
                // replace it.
                twStocks["TWA00"] = Stock(commKey = "TWA00", commName = "加權指數")
                twStocks.putAll(
                    dtnoValue.getOrThrow().toObject<Stock>(gson)
                        .associateBy { it.commKey }
                )
            }
            // An unknown key gives a success holding an empty string, not a failure.
            twStocks[key]?.commName.orEmpty()
        }
    }

    override suspend fun getNameByUSStockId(key: String): Result<String> {
        return runCatching {
            if (usStocks.isEmpty()) {
                // 美股
                val dtnoValue = realtimeAfterMarket.getDtno(19691632, "", "", "", 0)
                    .getOrThrow().toObject<USStock>(gson)
                    .filter { it.commKey != null }
                // Rows without a key were dropped by the filter above, so `!!` cannot throw here.
                usStocks.putAll(dtnoValue.associateBy { it.commKey!! })
            }
            usStocks[key]?.let {
                // `companyName` wins unless it is null or empty; for example, `companyName` ""
                // with `commName` "X" gives "X".
                if (it.companyName.isNullOrEmpty()) it.commName.orEmpty() else it.companyName
            }.orEmpty()
        }
    }

    override suspend fun getNameByEmergingStockId(key: String): Result<String> {
        return runCatching {
            if (emergingStocks.isEmpty()) {
                // 新興市場
                val dtnoValue = realtimeAfterMarket.getDtno(28633974, "", "", "", 0)
                emergingStocks.putAll(
                    dtnoValue.getOrThrow().toObject<EmergingStock>(gson)
                        .associateBy { it.commKey }
                )
            }
            emergingStocks[key]?.commName.orEmpty()
        }
    }

    override suspend fun getMarketByStockId(key: String): Result<Market> {
        getNameByTWStockId(key).getOrNull().apply {
            // Lookup failures are ignored through `getOrNull`. Because the Taiwan table is checked
            // first, an id found in several tables resolves to TW.
            if (this.isNullOrBlank().not()) return Result.success(Market.TW)
        }
        getNameByEmergingStockId(key).getOrNull().apply {
            if (this.isNullOrBlank().not()) return Result.success(Market.EMERGING)
        }
        getNameByUSStockId(key).getOrNull().apply {
            if (this.isNullOrBlank().not()) return Result.success(Market.US)
        }
        // TW is also returned when every lookup failed or found nothing.
        return Result.success(Market.TW)
    }

    override suspend fun getNameByStockId(key: String): Result<String> {
        return runCatching {
            val market = getMarketByStockId(key).getOrThrow()
            when (market) {
                Market.TW -> getNameByTWStockId(key).getOrThrow()
                Market.EMERGING -> getNameByEmergingStockId(key).getOrThrow()
                Market.US -> getNameByUSStockId(key).getOrThrow()
            }
        }
    }

    /**
     * These fields are non-null, so `toObject` supplies an empty string for a missing column.
     */
    data class Stock(
        @SerializedName("股票代號")
        val commKey: String,
        @SerializedName("股票名稱")
        val commName: String
    )

    data class EmergingStock(
        @SerializedName("代號")
        val commKey: String,
        @SerializedName("名稱")
        val commName: String,
    )

    /**
     * Every field is nullable, so a missing column stays null here.
     */
    data class USStock(
        @SerializedName("代號")
        val commKey: String?,
        @SerializedName("名稱")
        val commName: String?,
        @SerializedName("公司名稱")
        val companyName: String?
    )
}

/**
 * Builds one [T] per data row, matching each primary-constructor parameter to the column whose
 * title equals the field's @SerializedName value (or one of its alternates).
 */
private inline fun <reified T : Any> DtnoData.toObject(gson: Gson): List<T> {
    val titleIndexMapping = getTitleIndexMapping()
    val kClass = T::class
    // Throws `IllegalArgumentException` if `T` has no primary constructor.
    val constructor = requireNotNull(kClass.primaryConstructor)
    constructor.isAccessible = true
    val propertiesByName = kClass.memberProperties.associateBy { it.name }
    // Column index and nullability per parameter; -1 when no title matches, which yields a null
    // cell.
    val columns = constructor.parameters.mapNotNull { parameter ->
        val field = propertiesByName[parameter.name]?.javaField ?: return@mapNotNull null
        // A field without this annotation makes `toObject` throw, and callers turn that into a
        // failed `Result`.
        val serializedName = field.annotations.filterIsInstance<SerializedName>().firstOrNull()
        requireNotNull(serializedName) { "Field ${field.name} not set the @SerializedName." }
        // Example: if the title "代號" is column 0, the index is 0. Otherwise each alternate is
        // tried in order.
        val index = titleIndexMapping[serializedName.value]
            ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
            ?: -1
        Triple(parameter.type.jvmErasure, index, parameter.type.isMarkedNullable)
    }
    // A null `data` gives an empty list, and a null row gives a null cell for every column.
    return data?.map { row ->
        val args = columns.map { (type, index, nullable) ->
            val value = row?.getOrNull(index)
            // String columns are passed through as is, a missing cell as an empty string unless the
            // parameter is nullable; other types are parsed from the cell text with Gson.
            if (type != String::class) gson.fromJson(value, type.java) else if (nullable) value else value.orEmpty()
        }
        // The arguments follow the order of the constructor's parameters.
        constructor.call(*args.toTypedArray())
    }.orEmpty()
}
