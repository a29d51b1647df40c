package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.taiexhistory.TaiexHistoryCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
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
    private val taiexHistoryDateStringFormat: () -> DateFormat,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : DtnoRepository {

    /**
     * Returns the cached Taiex history, or loads it from the remote source and caches it.
     */
    override suspend fun getTaiexHistory(cacheStrategy: CacheStrategy): Result<List<TaiexHistoryCache>> {
        // The block runs on ioDispatcher and returns its Result from inside; the key 10 is passed
        // as it stands.
        return withContextAndLock(
            key = 10,
            context = ioDispatcher,
        ) {
            val taiexHistoryCacheDao = cacheDatabase.taiexHistoryCacheDao()
            val nowTimeInMillis = nowTimeGenerator()
                .timeInMillis
            // Any non-empty result is returned as is. Only an empty cache leads to a remote load.
            val cacheResult = taiexHistoryCacheDao.queryAll(nowTimeInMillis)
            if (cacheResult.isNotEmpty()) {
                return@withContextAndLock Result.success(cacheResult)
            }
            val result = realTimeAfterMarketWeb.getDtno(
                txid = 13009918L,
                parameters = "AssignID=TWA00;DTMode=0;DTRange=250;DTOrder=1;MajorTable=M002;MTPeriod=0;",
                divisionId = "",
                divisionSign = "",
                userNo = 0L
            )
            // A remote failure is passed on unchanged, and nothing is written to the cache.
            if (result.isFailure) {
                return@withContextAndLock Result.failure(
                    result.exceptionOrNull()!!
                )
            }
            // Exceptions from reflection, Gson parsing, date parsing or the insert become a failed
            // Result here instead of being thrown to the caller.
            runCatching {
                val dtnoData = result.getOrThrow()
                val titleIndexMapping = dtnoData.getTitleIndexMapping()
                val taiexHistoryClazz = TaiexHistory::class
                val primaryConstructor = requireNotNull(taiexHistoryClazz.primaryConstructor)
                // This lets the call below work even when the constructor is not public.
                primaryConstructor.isAccessible = true
                val classPropertyNameProperty = taiexHistoryClazz.memberProperties.associateBy { it.name }
                // Each constructor parameter becomes a (type, column index) pair, kept in
                // constructor order so the values built per row line up with call arguments. A
                // property without @SerializedName throws, and the whole load fails.
                val typeValueIndexPairs = primaryConstructor.parameters.mapNotNull { constructorParameter ->
                    classPropertyNameProperty[constructorParameter.name]
                        ?.javaField
                        ?.let { field ->
                            requireNotNull(field.annotations.filterIsInstance<SerializedName>().firstOrNull()) {
                                "Field ${field.name} not set the @SerializedName."
                            }
                        }
                        ?.let { serializeNameAnnotation ->
                            titleIndexMapping[serializeNameAnnotation.value]
                                ?.let { index ->
                                    constructorParameter.type.jvmErasure to index
                                }
                                ?: run {
                                    // Find alternate index
                                    val alternateIndex = serializeNameAnnotation
                                        .alternate
                                        .firstNotNullOfOrNull { name ->
                                            titleIndexMapping[name]
                                                ?.let { index ->
                                                    index
                                                }
                                        }
                                    // When neither the name nor any alternate is a column title,
                                    // -1 is used. getOrNull(-1) then yields null for that
                                    // argument.
                                    constructorParameter.type.jvmErasure to (alternateIndex ?: -1)
                                }
                        }
                }
                val histories = dtnoData.data
                    ?.map { row ->
                        val values = typeValueIndexPairs.map { pair ->
                            val clazz = pair.first
                            val index = pair.second
                            // A null row or an index past the row's end also gives null.
                            val value = row?.getOrNull(index)
                            if (clazz != String::class) {
                                // Cell text for a non-String type is parsed by Gson. A null cell
                                // stays null.
                                gson.fromJson(value, clazz.java)
                            } else {
                                value
                            }
                        }
                        primaryConstructor.call(*values.toTypedArray())
                    }
                    .orEmpty()
                    .run {
                        // One expiry time is computed for the whole batch, so all rows expire
                        // together.
                        val expiredTimeInMillis = cacheTimeCalculator.getExpiredTime(cacheStrategy)
                            .timeInMillis
                        mapAndInsertTaiexHistoryCache(
                            histories = this,
                            expiredTime = expiredTimeInMillis
                        )
                    }
                // This is the list built for the cache, so rows dropped there are missing from the
                // success value too.
                histories
            }
        }
    }

    /**
     * Map and insert taiexHistoryCache
     * @return TaiexHistoryCache list
     */
    private suspend fun mapAndInsertTaiexHistoryCache(
        histories: List<TaiexHistory>,
        expiredTime: Long,
    ): List<TaiexHistoryCache> {
        // The mapping and insert finish even if the caller is cancelled, so a completed download
        // is not lost halfway through.
        return withContext(NonCancellable) {
            val dateFormat = taiexHistoryDateStringFormat()
            // A row with any null field is dropped entirely instead of being stored with defaults.
            val cacheList = histories
                .mapNotNull { history ->
                    if (history.date == null
                        || history.openPrice == null
                        || history.highestPrice == null
                        || history.lowestPrice == null
                        || history.closePrice == null
                        || history.movingAverageFiveDay == null
                        || history.movingAverageTwentyDay == null
                        || history.movingAverageSixtyDay == null
                        || history.totalVolumeInHundredMillion == null
                        || history.legalPersonTradeInThousand == null
                        || history.priceChanged == null
                    ) {
                        return@mapNotNull null
                    }

                    // A fresh Calendar comes from nowTimeGenerator, so the stored millis follow
                    // its time zone. A date that fails to parse throws ParseException.
                    val date = nowTimeGenerator()
                    val parseDate = dateFormat.parse(history.date!!) ?: Date()
                    date.time = parseDate
                    // Unparseable numbers become 0. The net-buy volume is parsed as a Long, so
                    // "1234.5" stores 0.
                    TaiexHistoryCache(
                        dateInMillis = date.timeInMillis,
                        index = history.closePrice!!.toDoubleOrNull() ?: 0.0,
                        openIndex = history.openPrice!!.toDoubleOrNull() ?: 0.0,
                        highestIndex = history.highestPrice!!.toDoubleOrNull() ?: 0.0,
                        lowestIndex = history.lowestPrice!!.toDoubleOrNull() ?: 0.0,
                        indexDiff = history.priceChanged!!.toDoubleOrNull() ?: 0.0,
                        movingAverageFiveDay = history.movingAverageFiveDay!!.toDoubleOrNull()
                            ?: 0.0,
                        movingAverageTwentyDay = history.movingAverageTwentyDay!!.toDoubleOrNull()
                            ?: 0.0,
                        movingAverageSixtyDay = history.movingAverageSixtyDay!!.toDoubleOrNull()
                            ?: 0.0,
                        totalVolumeInHundredMillion = history.totalVolumeInHundredMillion!!.toDoubleOrNull()
                            ?: 0.0,
                        legalTotalNetBuyVolumeInThousand = history.legalPersonTradeInThousand!!.toLongOrNull()
                            ?: 0,
                        expiredTime = expiredTime,
                    )
                }
            // When nothing maps, nothing is inserted, and an empty list is still returned as
            // success.
            if (cacheList.isNotEmpty()) {
                cacheDatabase.taiexHistoryCacheDao().insert(*cacheList.toTypedArray())
            }
            cacheList
        }
    }

    companion object
}
