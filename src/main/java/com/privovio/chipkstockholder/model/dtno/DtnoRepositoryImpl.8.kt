package com.privovio.chipkstockholder.model.dtno

import androidx.annotation.VisibleForTesting
import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stocklegalperson.StockLegalPersonTradeHistoryCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure
import kotlinx.coroutines.CoroutineDispatcher

class DtnoRepositoryImpl(
    private val gson: Gson,
    @VisibleForTesting internal val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher,
) : DtnoRepository {

    companion object {
        private const val ASSET_ID = 13301179L
    }

    /**
     * 個股法人買賣歷史：
     *  - assetId：13301179
     *  - inputs：
     *      - AssignID: commKey
     *      - DTMode: 0
     *      - DTRange: 250
     *      - DTOrder: 1
     *      - MajorTable: M002
     *      - MTPeriod: 0
     */
    override suspend fun getStockLegalPersonTradeHistory(
        commKey: String,
        cacheStrategy: CacheStrategy,
    ): Result<List<StockLegalPersonTradeHistoryCache>> =
        withContextAndLock(6, ioDispatcher) {
            val stockLegalPersonTradeHistoryCacheDao = cacheDatabase.stockLegalPersonTradeHistoryCacheDao()

            // 取得快取資料並判斷是否可用
            val cachedLegalPersonTradeHistory = stockLegalPersonTradeHistoryCacheDao
                .queryAll(commKey, nowTimeGenerator().timeInMillis)
            // Only a non-empty result counts as a hit. An empty list always goes to the network.
            if (cachedLegalPersonTradeHistory.isNotEmpty()) {
                return@withContextAndLock Result.success(cachedLegalPersonTradeHistory)
            }

            // 取得資料
            realTimeAfterMarketWeb.getDtno(
                ASSET_ID,
                "AssignID=$commKey;DTMode=0;DTRange=250;DTOrder=1;MajorTable=M002;MTPeriod=0;",
                "",
                "",
                0L
            ).mapCatching { response ->
                val titleIndexMapping = response.getTitleIndexMapping()
                val kClass = StockLegalPersonTradeHistory::class
                val constructor = requireNotNull(kClass.primaryConstructor)
                // Lets constructor.call work even when the primary constructor is not public.
                constructor.isAccessible = true
                // Constructor parameters are matched to properties by name because the
                // @SerializedName annotations sit on the backing fields.
                val propertiesByName = kClass.memberProperties.associateBy { it.name }

                // 依建構子參數的 @SerializedName 找出對應欄位的型別與索引
                val typeIndexes = constructor.parameters.mapNotNull { parameter ->
                    val field = propertiesByName[parameter.name]?.javaField ?: return@mapNotNull null
                    // A field without @SerializedName throws here. Inside mapCatching this becomes
                    // a failed Result instead of escaping.
                    val serializedName = requireNotNull(
                        field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ) {
                        "Field ${field.name} not set the @SerializedName."
                    }
                    // The primary serialized name is tried before its alternates. -1 marks a
                    // column absent from the response, so getOrNull returns null for it on every
                    // row.
                    val index = titleIndexMapping[serializedName.value]
                        ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                        ?: -1
                    parameter.type.jvmErasure to index
                }

                // A null data block yields an empty list.
                val legalPersons = response.data?.map { row ->
                    val arguments = typeIndexes.map { (type, index) ->
                        val value = row?.getOrNull(index)
                        // String columns pass through unchanged; any other type is parsed by Gson
                        // from the cell text. A missing cell, including index -1, gives null.
                        if (type == String::class) value else gson.fromJson(value, type.java)
                    }
                    // Arguments follow constructor parameter order, because typeIndexes was built
                    // from constructor.parameters.
                    constructor.call(*arguments.toTypedArray())
                }.orEmpty()

                mapAndInsertStockLegalPersonTradeHistoryCache(
                    commKey,
                    legalPersons,
                    cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                )
            }
        }

}
