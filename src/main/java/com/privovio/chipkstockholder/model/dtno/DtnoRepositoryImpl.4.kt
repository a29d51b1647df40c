package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.titleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache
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
    /**
     * IO專用的[CoroutineDispatcher].
     */
    private val ioDispatcher: CoroutineDispatcher,
) : DtnoRepository {

    override suspend fun getStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCaches(cacheStrategy: CacheStrategy): Result<List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>> {
        return withContextAndLock(key = 3, context = ioDispatcher) {
            val cacheDao =
                cacheDatabase.stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao()
            val nowTimeMillis = nowTimeGenerator().timeInMillis
            val cache = cacheDao.queryAll(nowTimeMillis)
            // Only an empty query result triggers a remote fetch.
            return@withContextAndLock if (cache.isNotEmpty()) {
                Result.success(cache)
            } else {
                val watchList = 13296348L
                val indicator = "SPMode=2;DTMode=0;"
                realTimeAfterMarketWeb.getDtno(
                    watchList,
                    indicator,
                    "",
                    "",
                    0L
                ).mapCatching {
                    val dtnoData = it
                    val titleIndexMapping = dtnoData.titleIndexMapping
                    val primaryConstructor =
                        requireNotNull(StockHolderAboutDepositoryRateAndNearOneWeakChangeRate::class.primaryConstructor)
                    // Allows the constructor to be called even when it is not public.
                    primaryConstructor.isAccessible = true
                    val nameToProperty =
                        StockHolderAboutDepositoryRateAndNearOneWeakChangeRate::class.memberProperties.associateBy { it.name }
                    // Pairs stay in primary constructor order because the values are passed to
                    // call positionally.
                    val parameters =
                        primaryConstructor.parameters.mapNotNull { parameter ->
                            parameter.name?.let { name ->
                                nameToProperty[name]?.let { property ->
                                    property.javaField?.let { field ->

                                        val serializeName =
                                            field.getAnnotations()
                                                .filterIsInstance<SerializedName>().firstOrNull()
                                                ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")

                                        // The column is looked up by the serialized name, then by
                                        // each alternate in order, falling back to -1 when none
                                        // match.
                                        val index: Int =
                                            titleIndexMapping[serializeName.value]
                                                ?: serializeName.alternate.firstNotNullOfOrNull { alternate ->
                                                    titleIndexMapping[alternate]
                                                } ?: -1

                                        parameter.type.jvmErasure to index
                                    }
                                }
                            }
                        }

                    // Null data gives an empty list, which still succeeds and inserts nothing.
                    dtnoData.data?.map { titles ->
                        val values = parameters.map { pair ->
                            val kClass = pair.first
                            val index = pair.second
                            // An index of -1 yields null here, and Gson returns null for null
                            // input, so a missing column leaves that argument null.
                            val value = titles?.getOrNull(index)
                            if (kClass == String::class) {
                                value
                            } else {
                                // Non-string columns are parsed by Gson into the parameter's
                                // erased class, so "12.5" becomes 12.5 for a Double.
                                gson.fromJson(value, kClass.java)
                            }
                        }
                        primaryConstructor.call(*values.toTypedArray())
                    }.orEmpty()

                }.mapCatching {
                    // Transform to cache
                    val expiredTimeMillis =
                        cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                    mapAndInsertStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(
                        it,
                        expiredTimeMillis
                    )
                }
            }
        }
    }

    private suspend fun mapAndInsertStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(
        holders: List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRate>,
        expiredTime: Long,
    ): List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache> = withContext(NonCancellable){
        with(this@DtnoRepositoryImpl) {
            holders.map {
                StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(it, expiredTime)
            }.also {
                insertStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(it)
            }
        }
    }

    companion object

}
