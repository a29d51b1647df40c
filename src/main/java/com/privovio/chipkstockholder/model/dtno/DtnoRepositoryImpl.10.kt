package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444974StockInformationCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

class DtnoRepositoryImpl(
    private val gson: Gson,
    private val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher,
) : DtnoRepository {

    companion object

    /**
     * 取得特徵標籤概念股Cache
     *
     * @param commKey 股票代碼
     * @param cacheStrategy 快取策略
     * @return 特徵標籤概念股Cache
     */
    override suspend fun getDtno15444974StockInformationCache(
        commKey: String,
        cacheStrategy: CacheStrategy
    ): Result<List<Dtno15444974StockInformationCache>> = withContextAndLock(
        key = 7,
        context = ioDispatcher
    ) {
        val dao = cacheDatabase.dtno15444974StockInformationCacheDao()
        val latestCacheData = dao.queryAll(commKey, nowTimeGenerator().timeInMillis)
        // Any cached row for this commKey answers the call without a network request.
        if (latestCacheData.isNotEmpty()) {
            return@withContextAndLock Result.success(latestCacheData)
        }

        val result = realTimeAfterMarketWeb.getDtno(
            15444974,
            "AssignID=$commKey;DTMode=0;DTRange=1;DTOrder=1;MajorTable=M013;MTPeriod=4;",
            "",
            "",
            0L
        )
        return@withContextAndLock result.mapCatching { data ->
            val titleIndexMapping = data.getTitleIndexMapping()
            val kClass = Dtno15444974StockInformation::class
            val constructor = requireNotNull(kClass.primaryConstructor)
            // Lets the constructor be called through reflection even when it is not public.
            constructor.isAccessible = true
            val propertiesByName = kClass.memberProperties.associateBy { it.name }
            // Pair each constructor parameter with the column index named by its @SerializedName
            val parameterTypeAndIndexList = constructor.parameters.mapNotNull { parameter ->
                val field = propertiesByName[parameter.name]?.javaField ?: return@mapNotNull null
                val serializedName = requireNotNull(
                    field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                ) {
                    "Field ${field.name} not set the @SerializedName."
                }
                // The primary name is tried first, then each alternate in order; -1 marks a column
                // found under none of them.
                val index = titleIndexMapping[serializedName.value]
                    ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                    ?: -1
                parameter.type.jvmErasure to index
            }
            val stockInformationList = data.data?.map { row ->
                val arguments = parameterTypeAndIndexList.map { (type, index) ->
                    val value = row?.getOrNull(index)
                    // String parameters take the raw cell; any other type is parsed by Gson from
                    // the cell text, so a null cell gives a null argument.
                    if (type == String::class) value else gson.fromJson(value, type.java)
                }
                constructor.call(*arguments.toTypedArray())
            }.orEmpty()
            // The expiry is computed once, so every row of this batch expires at the same moment.
            val expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
            mapAndInsertDtno15444974StockInformationCache(
                commKey,
                stockInformationList,
                expiredTime
            )
        }
    }

    /**
     * 新增特徵標籤股票資訊到cache
     *
     * @param commKey 股票代碼
     * @param informationList 特徵標籤股票資訊
     * @param expiredTime 過期時間戳記 (毫秒)
     */
    private suspend fun mapAndInsertDtno15444974StockInformationCache(
        commKey: String,
        informationList: List<Dtno15444974StockInformation>,
        expiredTime: Long
    ) = withContext(NonCancellable) {
        // Rows with an empty stockName are neither stored nor returned, so the result can be
        // shorter than the server's rows.
        informationList.map {
            if (it.stockName.isEmpty()) {
                return@map null
            }
            val cache = Dtno15444974StockInformationCache(
                commKey = commKey,
                dataTime = it.dataTime,
                stockName = it.stockName,
                tradeReportDate = it.tradeReportDate,
                monthRevenue = it.monthRevenue,
                monthRevenueLastMonth = it.monthRevenueLastMonth,
                monthRevenueLastYear = it.monthRevenueLastYear,
                tradeDate = it.tradeDate,
                marketCap = it.marketCap,
                updateTime = it.updateTime,
                foreignParticipation = it.foreignParticipation,
                ownership = it.ownership,
                averageTradeValueInLast60Days = it.averageTradeValueInLast60Days,
                marketCapitalAndCapitalRatio = it.marketCapitalAndCapitalRatio,
                totalMarketCap = it.totalMarketCap,
                expiredTime = expiredTime
            )
            cacheDatabase.dtno15444974StockInformationCacheDao().insert(cache)
            return@map cache
        }.filterNotNull()
    }

}
