package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.pickstock.PickStockCache
import com.privovio.chipkstockholder.model.room.pickstock.PickStockType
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
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class DtnoRepositoryImpl(
    private val gson: Gson,
    private val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher,
) : DtnoRepository {

    companion object {
        private const val PICKSTOCK_CACHE_LOCK_KEY = 11
    }

    // Reads the cached rows first; when the cache is empty, loads them from the remote
    // service, maps the rows onto PickStock and stores them.
    override suspend fun getPickStockCaches(
        cacheStrategy: CacheStrategy,
        pickStockType: PickStockType,
        dtno: Long,
        param: String
    ): Result<List<PickStockCache>> = withContextAndLock(PICKSTOCK_CACHE_LOCK_KEY, ioDispatcher) {
        val cacheDao = cacheDatabase.pickStockCacheDao()
        val localResult = cacheDao.queryAll(
            type = pickStockType.type,
            now = nowTimeGenerator().timeInMillis
        )
        if (localResult.isNotEmpty()) {
            return@withContextAndLock Result.success(localResult)
        }

        val result = realTimeAfterMarketWeb.getDtno(
            memberId = dtno,
            queryParam = param,
            conditionJson = "",
            conditionMemberId = "",
            conditionStockGroupId = 0
        )

        val exception = result.exceptionOrNull()
        // A remote failure is returned as is, and nothing is written to the cache.
        if (exception != null) {
            return@withContextAndLock Result.failure(exception)
        }

        // Mapping errors, including a field without @SerializedName, come back as Result.failure
        // instead of being thrown.
        runCatching {
            val dtnoResult = result.getOrThrow()
            val titleIdxMapping = dtnoResult.getTitleIndexMapping()
            val dataClass = PickStock::class

            // This lets a non-public constructor be called.
            val constructor = requireNotNull(dataClass.primaryConstructor).apply { isAccessible = true }
            val fieldName2Property = dataClass.memberProperties.associateBy { it.name }

            val parameter2Parser = constructor.parameters.mapNotNull { parameter ->
                val property = fieldName2Property[parameter.name]
                // Parameters with no backing Java field are left out of the list.
                val javaField = property?.javaField ?: return@mapNotNull null
                val serializedName = javaField.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ?: throw IllegalArgumentException("Field ${javaField.name} not set the @SerializedName.")
                // The cell index comes from the @SerializedName value first, then from the first
                // alternate found in the titles, else -1.
                val indexOfValue = titleIdxMapping[serializedName.value]
                    ?: serializedName.alternate().firstNotNullOfOrNull { titleIdxMapping[it] }
                    ?: -1 // 若找不到，之後parse會是null
                val paramClass = parameter.type.jvmErasure
                // The pairs keep the constructor's parameter order, which the spread call below
                // relies on.
                Pair(paramClass, indexOfValue)
            }
            val pickStocks: List<PickStock> = dtnoResult.data?.map { rows ->
                val parameters = parameter2Parser
                    .map { (paramClass, index) ->
                        val rawValue = rows?.getOrNull(index)
                        // String cells are passed as they are; other types are parsed from the
                        // cell text by Gson, for example "12.5" into a Double.
                        if (paramClass == String::class) {
                            rawValue
                        } else {
                            gson.fromJson(rawValue, paramClass.java)
                        }
                    }
                    .toTypedArray()
                constructor.call(*parameters)

            } ?: listOf()
            mapAndInsertPickStockCache(pickStocks, pickStockType.type, cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis)
        }
    }

    /**
     * 使用 NoneCancellable 確保寫入後一定會拿到結果
     */
    private suspend fun mapAndInsertPickStockCache(pickStock: List<PickStock>, type: Long, expiredTime: Long) = withContext(
        NonCancellable
    ) {
        mapAndInsertPickStockCacheBlock(pickStock, this@DtnoRepositoryImpl, type, expiredTime)
    }

}
