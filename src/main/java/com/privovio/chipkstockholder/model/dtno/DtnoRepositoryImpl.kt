package com.privovio.chipkstockholder.model.dtno

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.companyequity.CompanyEquityCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

class DtnoRepositoryImpl(
    private val gson: Gson,
    internal val cacheDatabase: CacheDatabase,
    private val cacheTimeCalculator: CacheTimeCalculator,
    private val nowTimeGenerator: () -> Calendar,
    private val stockHolderDateStringFormat: () -> DateFormat,
    private val stockLegalPersonTradeDateStringFormat: () -> DateFormat,
    private val taiexHistoryDateStringFormat: () -> DateFormat,
    private val voucherDateStringFormat: () -> DateFormat,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : DtnoRepository {

    /**
     * These ids key mutexMap, so each method needs a distinct value to get its own lock.
     */
    companion object {
        private const val METHOD_GET_COMPANY_EQUITY_CACHES = 1

        private const val METHOD_GET_STOCK_HOLDER_ABOUT_DATE_AND_CLOSE_PRICE_AND_DEPOSITORY_RATE_AND_NUMBER_OF_PEOPLE_CACHES = 2

        private const val METHOD_GET_STOCK_HOLDER_ABOUT_DEPOSITORY_RATE_AND_NEAR_ONE_WEAK_CHANGE_RATE_CACHES = 3

        private const val METHOD_GET_STOCK_HOLDER_ABOUT_NEAR_FOUR_WEEK_CHANGE_RATE_CACHES = 4

        private const val METHOD_GET_STOCK_PROPERTY_CACHES = 5

        private const val METHOD_GET_STOCK_LEGAL_PERSON_TRADE_HISTORY = 6

        private const val METHOD_GET_STOCK_DIVIDEND_CACHES = 9

        private const val METHOD_GET_TAIEX_HISTORY = 10

        private const val METHOD_GET_PICK_STOCK_CACHES = 11

        private const val METHOD_GET_Dtno_15444903_STOCK_DIVIDEND_CACHES = 8

        private const val METHOD_GET_Dtno_15444974_STOCK_INFORMATION_CACHES = 7

        private const val METHOD_GET_ETC_PROPERTY_CACHE = 12

        private const val METHOD_GET_VOUCHER = 13
    }

    private val mutexMap = ConcurrentHashMap<Int, Mutex>()

    override suspend fun getCompanyEquityCaches(cacheStrategy: CacheStrategy): Result<List<CompanyEquityCache>> = withContextAndLock(
        METHOD_GET_COMPANY_EQUITY_CACHES,
        ioDispatcher
    ) {
        val dao = cacheDatabase.companyEquityCacheDao()
        val nowTime = nowTimeGenerator().timeInMillis

        val query = dao.queryAll(nowTime = nowTime)
        // A non-empty query is served from the cache with no network call.
        if (query.isNotEmpty()) {
            Result.success(query)
        } else {
            realTimeAfterMarketWeb.getDtno(13320137, "SPMode=2;DTMode=0;", "", "", 0).fold(
                onSuccess = { response ->
                    runCatching {
                        val mapping = response.getTitleIndexMapping()
                        val constructor = requireNotNull(CompanyEquity::class.primaryConstructor)
                        // Needed so a non-public primary constructor can still be called through
                        // reflection.
                        constructor.isAccessible = true
                        val propertyMap = CompanyEquity::class.memberProperties.associateBy { it.name }
                        // Pair each constructor parameter's type with its column index, looked up by @SerializedName
                        val properties = constructor.parameters.mapNotNull { parameter ->
                            val field = propertyMap[parameter.name]?.javaField ?: return@mapNotNull null
                            val serializedName = field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                            // A field without @SerializedName throws here, and runCatching turns
                            // it into Result.failure.
                            requireNotNull(serializedName) { "Field ${field.name} not set the @SerializedName." }
                            // The primary @SerializedName value wins. Alternates are tried in
                            // order only when it is absent from the mapping.
                            val index = mapping[serializedName.value]
                                ?: serializedName.alternate.firstNotNullOfOrNull { mapping[it] }
                                ?: -1
                            parameter.type.jvmErasure to index
                        }

                        // A null data array yields an empty list. Nothing is then cached, so the
                        // next call fetches again.
                        val list = response.data?.map { value ->
                            val callParam = properties.map { (kClass, index) ->
                                val item = value?.getOrNull(index).run {
                                    // String columns are passed through as-is. Other types are
                                    // parsed by Gson from the cell text, e.g. "12.5" becomes a
                                    // Double of 12.5.
                                    if (kClass == String::class) {
                                        this
                                    } else {
                                        gson.fromJson(this, kClass.java)
                                    }
                                }

                                item
                            }

                            constructor.call(*callParam.toTypedArray())
                        } ?: emptyList()

                        val expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy)
                            .timeInMillis
                        mapAndInsertCompanyEquityCache(
                            equities = list,
                            expiredTime = expiredTime
                        )
                    }
                },
                onFailure = { Result.failure(it) }
            )
        }
    }

    private suspend fun mapAndInsertCompanyEquityCache(
        equities: List<CompanyEquity>,
        expiredTime: Long
    ): List<CompanyEquityCache> = withContext(NonCancellable) {
        val caches = equities.map { equity -> equity.toCache(expiredTime) }
        cacheDatabase.companyEquityCacheDao().insertAll(caches)
        caches
    }

}
