package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache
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

internal class DtnoRepositoryImpl constructor(
    private val gson: Gson,
    private val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher,
) : DtnoRepository {

    companion object

    override suspend fun getStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCaches(
        commKey: String,
        cacheStrategy: CacheStrategy
    ): Result<List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache>> {
        return withContextAndLock(2, ioDispatcher) {
            //1. query db

            val cache =
                cacheDatabase.stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao()
                    .queryAll(commKey, nowTimeGenerator().timeInMillis)
            // Only an empty query result falls through to a remote fetch.
            if (cache.isNotEmpty()) {
                return@withContextAndLock Result.success(cache)
            }

            //2. fetch remote data
            val result = realTimeAfterMarketWeb.getDtno(
                13950506L,
                "AssignID=$commKey;DTMode=0;DTRange=60;DTOrder=2;MajorTable=M678;MTPeriod=0;",
                "",
                "",
                0L
            )
            // A remote failure is returned as-is and nothing is written to the database.
            result.exceptionOrNull()?.let {
                return@withContextAndLock Result.failure(it)
            }
            runCatching {
                val data = result.getOrThrow()

                val ctor =
                    requireNotNull(StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeople::class.primaryConstructor).apply {
                        isAccessible = true
                    }
                // (column index, parameter type) for each constructor parameter, in order
                val dataColumns =
                    getTitleIndexMapping(data).let { contentIndexMapping ->
                        StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeople::class.memberProperties.associateBy { it.name }
                            .let { members ->
                                ctor.parameters.mapNotNull { param ->
                                    members[param.name]?.let { prop ->
                                        prop.javaField?.let { field ->
                                            field.annotations.firstOrNull { it is SerializedName }
                                                ?.let { it as SerializedName }
                                                ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
                                        }
                                    }?.let { serializedName ->
                                        contentIndexMapping[serializedName.value]?.let { it }
                                            ?: serializedName.alternate.firstNotNullOfOrNull { name ->
                                                contentIndexMapping[name]
                                            } ?: -1
                                    }?.let { it to param.type.jvmErasure }
                                }
                            }
                    }
                // A null data body yields an empty list, which is still passed on for insertion.
                val models =
                    data.data?.map { c ->
                        dataColumns.map { (index, type) ->
                            c?.getOrNull(index)?.let { str ->
                                when (type) {
                                    // String columns are passed through unparsed; every other type
                                    // is parsed from the cell text by Gson, so a numeric text
                                    // becomes a number of the parameter's class. A missing column
                                    // (index -1) or short row gives null.
                                    String::class -> str
                                    else -> gson.fromJson(str, type.java)
                                }
                            }
                        }.toTypedArray()
                    }?.map {
                        // Arguments are spread positionally, so their order must follow
                        // ctor.parameters.
                        ctor.call(
                            *it
                        )
                    } ?: emptyList()
                //3. insert data to database
                val validateTimeInMillis =
                    cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                mapAndInsertStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache(
                    commKey,
                    models,
                    validateTimeInMillis
                )
            }

        }
    }

}
