package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.voucher.VoucherCache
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
    private val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher
) : DtnoRepository {

    override suspend fun getVoucherCache(
        stockId: String,
        cacheStrategy: CacheStrategy
    ): Result<VoucherCache> {
        return withContextAndLock(LOCK_GET_VOUCHER_CACHE, ioDispatcher) {

            val nowTime = nowTimeGenerator().timeInMillis
            // A non-null cached row for this stock at the current time is returned directly and
            // skips the request.
            cacheDatabase.voucherDao().queryAll(stockId, nowTime)?.let { cache ->
                return@withContextAndLock Result.success(cache)
            }

            val assignId = stockId
            val majorTable = "M004"
            val dtMode = 0
            val dtRange = 500
            val dtOrder = 1
            val mtPeriod = 0
            // For stockId "2330" this gives
            // "AssignID=2330;DTMode=0;DTRange=500;DTOrder=1;MajorTable=M004;MTPeriod=0;".
            val assignSubKey = "AssignID=$assignId;DTMode=$dtMode;DTRange=$dtRange;DTOrder=$dtOrder;MajorTable=$majorTable;MTPeriod=$mtPeriod;"

            val result = realTimeAfterMarketWeb.getDtno(
                MEMBER_ID_MORNING_CITY_CLUB,
                assignSubKey,
                "",
                "",
                0L
            )
            // A failed request is returned as the failure and nothing is written to the cache.
            val dtno = result.getOrElse { throwable ->
                return@withContextAndLock Result.failure(throwable)
            }

            // Any mapping error, such as a missing annotation or an unparsable cell, becomes
            // Result.failure instead of being thrown to the caller.
            runCatching {
                val columns = getTitleIndexMapping(dtno)
                val kClass = VoucherDataResponse::class
                val constructor = requireNotNull(kClass.primaryConstructor)
                constructor.isAccessible = true
                val propertiesByName = kClass.memberProperties.associateBy { it.name }
                // Pairs each constructor parameter's type with its column index (-1 when no title matches)
                val typeIndexList = constructor.parameters.mapNotNull { parameter ->
                    val field = propertiesByName[parameter.name]?.javaField ?: return@mapNotNull null
                    // Every constructor parameter backed by a property must carry @SerializedName,
                    // or this throws.
                    val serializedName = requireNotNull(
                        field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ) {
                        "Field ${field.name} not set the @SerializedName."
                    }
                    // The primary name is tried first, then each alternate in order.
                    val index = columns[serializedName.value]
                        ?: serializedName.alternate.firstNotNullOfOrNull { columns[it] }
                        ?: -1
                    parameter.type.jvmErasure to index
                }
                val dataList = dtno.data?.map { row ->
                    val args = typeIndexList.map { (type, index) ->
                        val value = row?.getOrNull(index)
                        // String columns pass through unparsed; other types are parsed by Gson, so
                        // "12.5" becomes 12.5 for a Double parameter.
                        if (type == String::class) value else gson.fromJson(value, type.java)
                    }
                    constructor.call(*args.toTypedArray())
                }.orEmpty()
                val expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                mapInsertVoucherCache(
                    stockId = stockId,
                    dataList = dataList,
                    expiredTime = expiredTime
                )
            }
        }
    }

    companion object {
        private const val MEMBER_ID_MORNING_CITY_CLUB: Long = 22729029

        /**
         * 鎖
         */
        private const val LOCK_GET_VOUCHER_CACHE = 13
    }
}
