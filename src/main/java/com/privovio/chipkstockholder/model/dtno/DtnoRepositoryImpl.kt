/*
 * Serves after-market tables as Room cache rows and fills the cache from
 * RealTimeAfterMarketWeb.getDtno when the DAO returns nothing for the current time. Each public
 * getter runs inside withContextAndLock under an integer key and reads its DAO first. On a miss it
 * matches the response's column titles to the @SerializedName of a response class and builds
 * instances of that class by reflection through its primary constructor. It then hands them to a
 * mapAndInsert helper, which parses text into numbers, drops incomplete rows, stores the rest with
 * an expiry from CacheTimeCalculator and returns them. Fetch, mapping and insert errors come back
 * as Result.failure, and the mutex map is the only mutable state shared between calls.
 */
package com.privovio.chipkstockholder.model.dtno

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.base.extension.titleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.companyequity.CompanyEquityCache
import com.privovio.chipkstockholder.model.room.pickstock.PickStockCache
import com.privovio.chipkstockholder.model.room.pickstock.PickStockType
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.room.property.StockPropertyCache
import com.privovio.chipkstockholder.model.room.property.StockPropertyCacheDao
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444903StockInformationCache
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444974StockInformationCache
import com.privovio.chipkstockholder.model.room.stockInformation.StockDividendCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCache
import com.privovio.chipkstockholder.model.room.stocklegalperson.StockLegalPersonTradeHistoryCache
import com.privovio.chipkstockholder.model.room.taiexhistory.TaiexHistoryCache
import com.privovio.chipkstockholder.model.room.voucher.VoucherCache
import com.privovio.chipkstockholder.model.util.CacheStrategy
import com.privovio.chipkstockholder.model.util.CacheTimeCalculator
import com.privovio.chipkstockholder.model.voucher.VoucherData
import java.lang.reflect.Field
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The after-market ("dtno") tables: each getter serves its Room table while the rows are live,
 * else fetches the table from RealTimeAfterMarketWeb, maps its columns by @SerializedName title,
 * stores the rows with an expiry from the cache strategy and returns them. One lock per getter
 * keeps concurrent callers from fetching the same table twice.
 */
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
     * Integer keys passed to withContextAndLock. Getters whose keys are equal share one Mutex and
     * exclude each other, so distinctness is what matters, not declaration order. The values 8, 11
     * and 13 each appear twice in this object, once as a METHOD_ constant and once as a lock
     * constant.
     */
    companion object {
        private const val METHOD_GET_COMPANY_EQUITY_CACHES = 1

        private const val METHOD_GET_STOCK_HOLDER_ABOUT_DATE_AND_CLOSE_PRICE_AND_DEPOSITORY_RATE_AND_NUMBER_OF_PEOPLE_CACHES = 2

        private const val METHOD_GET_STOCK_HOLDER_ABOUT_DEPOSITORY_RATE_AND_NEAR_ONE_WEAK_CHANGE_RATE_CACHES = 3

        private const val METHOD_GET_STOCK_HOLDER_ABOUT_NEAR_FOUR_WEEK_CHANGE_RATE_CACHES = 4

        private const val METHOD_GET_STOCK_PROPERTY_CACHES = 5

        private const val METHOD_GET_STOCK_LEGAL_PERSON_TRADE_HISTORY = 6

        /**
         * Dividend and information keys are not numbered in declaration order; withContextAndLock
         * only compares the values, so reordering the declarations changes nothing.
         */
        private const val METHOD_GET_STOCK_DIVIDEND_CACHES = 9

        private const val METHOD_GET_TAIEX_HISTORY = 10

        private const val METHOD_GET_PICK_STOCK_CACHES = 11

        private const val METHOD_GET_Dtno_15444903_STOCK_DIVIDEND_CACHES = 8

        private const val METHOD_GET_Dtno_15444974_STOCK_INFORMATION_CACHES = 7

        private const val METHOD_GET_ETF_PROPERTY_CACHE = 12

        private const val METHOD_GET_VOUCHER = 13

        /**
         * Passed as the first getDtno argument by getStockLegalPersonTradeHistory, matching the
         * assetId listed in that method's KDoc.
         */
        private const val ASSET_ID = 13301179L

        /**
         * getEtfPropertyCache uses this id and this filter. getStockPropertyCaches sends the same
         * filter text but passes its own literal id, and both getters parse rows into
         * PropertyRawData.
         */
        private const val STOCK_PROPERTY_CACHE_DTNO_NO = 13771205L
        private const val STOCK_PROPERTY_CACHE_FILTER = "SPMode=2;DTMode=0;"

        /**
         * Lock key of getDtno15444903StockInformationCache. Its value equals
         * METHOD_GET_Dtno_15444903_STOCK_DIVIDEND_CACHES, so both names select the same Mutex.
         */
        private const val LOCK_KEY_STOCK_INFORMATION = 8

        /**
         * StockHolder dividend dtno id.
         */
        private const val STOCK_DIVIDEND_DTNO_ID = 13316906L

        /**
         * Lock key of getPickStockCaches, equal to METHOD_GET_PICK_STOCK_CACHES. One key covers
         * every PickStockType, so loads for different types wait on each other.
         */
        private const val PICKSTOCK_CACHE_LOCK_KEY = 11

        /**
         * Passed as the first getDtno argument by getVoucherCache.
         */
        private const val MEMBER_ID_MORNING_CITY_CLUB: Long = 22729029

        /**
         * 鎖
         */
        private const val LOCK_GET_VOUCHER_CACHE = 13
    }

    /**
     * One Mutex per lock key, created on first use by withContextAndLock and kept for as long as
     * this repository lives. A ConcurrentHashMap lets coroutines on different IO threads look up
     * keys without a separate lock.
     */
    private val mutexMap = ConcurrentHashMap<Int, Mutex>()

    /**
     * Returns the equity rows the DAO yields for now; on a miss it fetches the equity table, maps
     * it onto CompanyEquity and stores it. fold returns a getDtno failure as it is. runCatching
     * captures any exception from reflection, Gson or the insert as a failed Result.
     */
    override suspend fun getCompanyEquityCaches(cacheStrategy: CacheStrategy): Result<List<CompanyEquityCache>> = withContextAndLock(
        METHOD_GET_COMPANY_EQUITY_CACHES,
        ioDispatcher
    ) {
        val dao = cacheDatabase.companyEquityCacheDao()
        val nowTime = nowTimeGenerator().timeInMillis

        // The DAO receives the current time and decides which stored rows still count. An empty
        // list is treated as a miss, so a table that came back empty is fetched again on every
        // call.
        val query = dao.queryAll(nowTime = nowTime)
        if (query.isNotEmpty()) {
            Result.success(query)
        } else {
            realTimeAfterMarketWeb.getDtno(13320137, "SPMode=2;DTMode=0;", "", "", 0).fold(
                onSuccess = { response ->
                    runCatching {
                        val mapping = response.getTitleIndexMapping()
                        // The class is built through its primary constructor so that each argument
                        // can be placed by position. isAccessible allows the call even when the
                        // constructor is not public.
                        val constructor = requireNotNull(CompanyEquity::class.primaryConstructor)
                        constructor.isAccessible = true
                        // Properties keyed by name let each constructor parameter find the
                        // property, and so the Java field, of the same name. That field carries
                        // the @SerializedName annotation naming its column.
                        val propertyMap = CompanyEquity::class.memberProperties.associateBy { it.name }
                        // Pair each constructor parameter's type with its column index, looked up by @SerializedName
                        val properties = constructor.parameters.mapNotNull { parameter ->
                            val field = propertyMap[parameter.name]?.javaField ?: return@mapNotNull null
                            // A field without @SerializedName makes requireNotNull throw
                            // IllegalArgumentException. runCatching turns it into a failure for
                            // the whole call, even if only one field lacks the annotation.
                            val serializedName = field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                            requireNotNull(serializedName) { "Field ${field.name} not set the @SerializedName." }
                            // Lookup order is the primary name, then the first alternate present
                            // in the mapping, else -1. Example: with mapping {"X" to 0, "Y" to 3}
                            // and @SerializedName(value = "Z", alternate = ["Y"]), the index is 3.
                            val index = mapping[serializedName.value]
                                ?: serializedName.alternate.firstNotNullOfOrNull { mapping[it] }
                                ?: -1
                            parameter.type.jvmErasure to index
                        }

                        // Null data gives an empty list. getOrNull returns null for index -1 or
                        // for an index past the row's end, and a null row gives null for every
                        // argument.
                        val list = response.data?.map { row ->
                            val callParam = properties.map { (kClass, index) ->
                                row?.getOrNull(index).run {
                                    // String parameters take the raw cell text. Gson parses the
                                    // text for other types and returns null for a null input, so a
                                    // missing column reaches the constructor as null.
                                    if (kClass == String::class) {
                                        this
                                    } else {
                                        gson.fromJson(this, kClass.java)
                                    }
                                }
                            }

                            // Arguments go in positionally, in constructor parameter order. A
                            // parameter with no backing field was dropped above and would leave
                            // call() with too few arguments, which throws. Every constructor
                            // parameter therefore needs a backing field.
                            constructor.call(*callParam.toTypedArray())
                        } ?: emptyList()

                        // The expiry comes from the strategy when the rows are about to be stored,
                        // after the fetch and mapping have finished.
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

    /**
     * Holder history for one stock. Both the DAO lookup and the request filter carry commKey. The
     * lock key belongs to the method rather than the stock, so requests for different stocks run
     * one after another.
     */
    override suspend fun getStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCaches(
        commKey: String,
        cacheStrategy: CacheStrategy
    ): Result<List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache>> {
        return withContextAndLock(METHOD_GET_STOCK_HOLDER_ABOUT_DATE_AND_CLOSE_PRICE_AND_DEPOSITORY_RATE_AND_NUMBER_OF_PEOPLE_CACHES, ioDispatcher) {
            //1. query db

            val cache =
                cacheDatabase.stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao()
                    .queryAll(commKey, nowTimeGenerator().timeInMillis)
            // A non-empty cache leaves the lock block at once, without any network call.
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
            // A fetch failure returns its exception unchanged before any mapping, so getOrThrow
            // below only ever unwraps a success.
            result.exceptionOrNull()?.let {
                return@withContextAndLock Result.failure(it)
            }
            runCatching {
                val data = result.getOrThrow()

                // Same reflective column mapping as the other getters, except that the pairs here
                // are (index, type) rather than (type, index). The destructuring below follows
                // that order.
                val ctor =
                    requireNotNull(StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeople::class.primaryConstructor).apply {
                        isAccessible = true
                    }
                // (column index, parameter type) for each constructor parameter, in order
                val dataColumns =
                    data.getTitleIndexMapping().let { contentIndexMapping ->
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
                                        contentIndexMapping[serializedName.value]
                                            ?: serializedName.alternate.firstNotNullOfOrNull { name ->
                                                contentIndexMapping[name]
                                            } ?: -1
                                    }?.let { it to param.type.jvmErasure }
                                }
                            }
                    }
                // A null cell stays null through the safe call and never reaches Gson. A present
                // cell is either kept as text or parsed by Gson into the parameter's class.
                val models =
                    data.data?.map { row ->
                        dataColumns.map { (index, type) ->
                            row?.getOrNull(index)?.let { str ->
                                when (type) {
                                    String::class -> str
                                    else -> gson.fromJson(str, type.java)
                                }
                            }
                        }.toTypedArray()
                    }?.map {
                        // The spread array holds one entry per kept parameter, in constructor
                        // order.
                        ctor.call(
                            *it
                        )
                    } ?: emptyList()
                //3. insert data to database
                val validateTimeInMillis =
                    cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                // Returns the rows actually stored. These can be fewer than models, because the
                // helper drops rows without a date, without a close price or with a holder count
                // of 1.
                mapAndInsertStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache(
                    commKey,
                    models,
                    validateTimeInMillis
                )
            }

        }
    }

    /**
     * 轉換/塞進 database
     */
    private suspend fun mapAndInsertStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache(
        commKey: String,
        holders: List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeople>,
        expiredTime: Long
    ): List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache> {
        // NonCancellable lets the mapping and the insert finish even if the caller is cancelled
        // partway, so a fetched batch is not abandoned before it is stored.
        return withContext(NonCancellable) {
            // The format supplier is called once for the batch, and that instance is reused for
            // every row of this call.
            val stockHolderDateStringFormat = stockHolderDateStringFormat()
            holders.mapNotNull {
                // A row with a null date falls through to the else branch and yields no cache
                // entry.
                val date = it.date
                if (date != null) {
                    val closePrice = it.closePrice

                    // 這隻股票 在該天沒有收盤價格(在該日沒有股價資料), 忽略
                    if (closePrice.isNullOrBlank()) {
                        return@mapNotNull null
                    }

                    // Missing or non-numeric counts default to 0, so only a parsed value of
                    // exactly 1 triggers the skip below.
                    val overTwoHundredStockNumberOfPeople = it.overTwoHundredStockNumberOfPeople?.toIntOrNull() ?: 0
                    val overFourHundredStockNumberOfPeople = it.overFourHundredStockNumberOfPeople?.toIntOrNull() ?: 0
                    val overSixHundredStockNumberOfPeople = it.overSixHundredStockNumberOfPeople?.toIntOrNull() ?: 0
                    val overEightHundredStockNumberOfPeople = it.overEightHundredStockNumberOfPeople?.toIntOrNull() ?: 0
                    val overThousandStockNumberOfPeople = it.overThousandStockNumberOfPeople?.toIntOrNull() ?: 0

                    // 太小張忽略(只要股點有一項是1, 代表是太小張)
                    if (overTwoHundredStockNumberOfPeople == 1 || overFourHundredStockNumberOfPeople == 1 || overSixHundredStockNumberOfPeople == 1 || overEightHundredStockNumberOfPeople == 1 || overThousandStockNumberOfPeople == 1) {
                        // Example: counts 12, 1, 30, 8 and 5 skip the row because the second is 1.
                        // Counts 12, 0, 30, 8 and 5 keep it.
                        return@mapNotNull null
                    }

                    // The calendar only carries the value: once its time is set to the parsed
                    // Date, timeInMillis equals that Date's epoch millis. The stored date
                    // therefore follows the format's time zone, not the calendar's.
                    val calendar = nowTimeGenerator()
                    // DateFormat.parse(String) throws ParseException for text it cannot read. That
                    // exception leaves this helper, the caller's runCatching reports it as a
                    // failure, and nothing from the batch is inserted.
                    calendar.time = stockHolderDateStringFormat.parse(date) ?: Date()

                    val timeInMillis = calendar.timeInMillis

                    // Missing or non-numeric values become 0.0. closePrice is known to be
                    // non-blank here, but text that is not a number still maps to 0.0.
                    val closePriceDouble = it.closePrice?.toDoubleOrNull() ?: 0.0
                    val belowTenDepositoryRate = it.belowTenDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val belowThirtyDepositoryRate = it.belowThirtyDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val belowFiftyDepositoryRate = it.belowFiftyDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val belowHundredDepositoryRate = it.belowHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val belowTwoHundredDepositoryRate = it.belowTwoHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overTwoHundredDepositoryRate = it.overTwoHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overFourHundredDepositoryRate = it.overFourHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overSixHundredDepositoryRate = it.overSixHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overEightHundredDepositoryRate = it.overEightHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overThousandDepositoryRate = it.overThousandDepositoryRate?.toDoubleOrNull() ?: 0.0
                    StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache(
                        commKey = commKey,
                        date = timeInMillis,
                        closePrice = closePriceDouble,
                        belowTenDepositoryRate = belowTenDepositoryRate,
                        belowThirtyDepositoryRate = belowThirtyDepositoryRate,
                        belowFiftyDepositoryRate = belowFiftyDepositoryRate,
                        belowHundredDepositoryRate = belowHundredDepositoryRate,
                        belowTwoHundredDepositoryRate = belowTwoHundredDepositoryRate,
                        overTwoHundredDepositoryRate = overTwoHundredDepositoryRate,
                        overFourHundredDepositoryRate = overFourHundredDepositoryRate,
                        overSixHundredDepositoryRate = overSixHundredDepositoryRate,
                        overEightHundredDepositoryRate = overEightHundredDepositoryRate,
                        overThousandDepositoryRate = overThousandDepositoryRate,
                        overTwoHundredStockNumberOfPeople = overTwoHundredStockNumberOfPeople,
                        overFourHundredStockNumberOfPeople = overFourHundredStockNumberOfPeople,
                        overSixHundredStockNumberOfPeople = overSixHundredStockNumberOfPeople,
                        overEightHundredStockNumberOfPeople = overEightHundredStockNumberOfPeople,
                        overThousandStockNumberOfPeople = overThousandStockNumberOfPeople,
                        expiredTime = expiredTime
                    )
                } else {
                    null
                }
            }.apply {
                // 把得到的資料塞進 database
                if (isNotEmpty()) {
                    // The insert runs only when some row survived filtering, and apply returns the
                    // same list that was stored.
                    cacheDatabase.stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao()
                        .insert(
                            *(this.toTypedArray())
                        )
                }
            }
        }
    }

    /**
     * Market-wide table with no commKey filter. The first mapCatching builds model objects and the
     * second stores them. An exception in either step becomes the returned failure, while a
     * getDtno failure passes through both steps unchanged.
     */
    override suspend fun getStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCaches(cacheStrategy: CacheStrategy): Result<List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>> {
        return withContextAndLock(key = METHOD_GET_STOCK_HOLDER_ABOUT_DEPOSITORY_RATE_AND_NEAR_ONE_WEAK_CHANGE_RATE_CACHES, context = ioDispatcher) {
            val cacheDao =
                cacheDatabase.stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao()
            val nowTimeMillis = nowTimeGenerator().timeInMillis
            val cache = cacheDao.queryAll(nowTimeMillis)
            return@withContextAndLock if (cache.isNotEmpty()) {
                Result.success(cache)
            } else {
                realTimeAfterMarketWeb.getDtno(
                    13296348L,
                    "SPMode=2;DTMode=0;",
                    "",
                    "",
                    0L
                ).mapCatching { dtnoData ->
                    val titleIndexMapping = dtnoData.titleIndexMapping
                    // requireNotNull throws IllegalArgumentException for a class without a primary
                    // constructor, and mapCatching captures it.
                    val primaryConstructor =
                        requireNotNull(StockHolderAboutDepositoryRateAndNearOneWeakChangeRate::class.primaryConstructor)
                    primaryConstructor.isAccessible = true
                    val nameToProperty =
                        StockHolderAboutDepositoryRateAndNearOneWeakChangeRate::class.memberProperties.associateBy { it.name }
                    // A parameter is dropped when its name is null or it has no matching property
                    // or field. A field without @SerializedName throws instead.
                    val parameters =
                        primaryConstructor.parameters.mapNotNull { parameter ->
                            parameter.name?.let { name ->
                                nameToProperty[name]?.let { property ->
                                    property.javaField?.let { field ->

                                        val serializeName =
                                            field.getAnnotations()
                                                .filterIsInstance<SerializedName>().firstOrNull()
                                                ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")

                                        // Primary name first, then the alternates in declared
                                        // order, else -1. With -1, getOrNull yields null and the
                                        // cell reads as absent.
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

                    // Null data yields an empty list. The next step then stores nothing and
                    // returns an empty success.
                    dtnoData.data?.map { row ->
                        val values = parameters.map { pair ->
                            val kClass = pair.first
                            val index = pair.second
                            val value = row?.getOrNull(index)
                            if (kClass == String::class) {
                                value
                            } else {
                                gson.fromJson(value, kClass.java)
                            }
                        }
                        primaryConstructor.call(*values.toTypedArray())
                    }.orEmpty()

                }.mapCatching {
                    // Transform to cache
                    val expiredTimeMillis =
                        cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                    // The helper drops entries without commKey before inserting and returns what
                    // it stored.
                    mapAndInsertStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(
                        it,
                        expiredTimeMillis
                    )
                }
            }
        }
    }

    /**
     * Same fetch, map and store flow as the one-week getter. The early return relies on
     * exceptionOrNull() being non-null whenever isFailure is true.
     */
    override suspend fun getStockHolderAboutNearFourWeekChangeRateCaches(cacheStrategy: CacheStrategy): Result<List<StockHolderAboutNearFourWeekChangeRateCache>> =
        withContextAndLock(METHOD_GET_STOCK_HOLDER_ABOUT_NEAR_FOUR_WEEK_CHANGE_RATE_CACHES, ioDispatcher) {
            val cacheDao = cacheDatabase.stockHolderAboutNearFourWeekChangeRateCacheDao()
            val nowTimeInMillis = nowTimeGenerator().timeInMillis
            val cacheData = cacheDao.queryAll(nowTimeInMillis)
            if (cacheData.isNotEmpty()) {
                return@withContextAndLock Result.success(cacheData)
            }

            val response = realTimeAfterMarketWeb.getDtno(
                13303627L,
                "SPMode=2;DTMode=0;",
                "",
                "",
                0L
            )
            if (response.isFailure) {
                return@withContextAndLock Result.failure(response.exceptionOrNull()!!)
            }

            // runCatching wraps both the mapping and the insert, so reflection, Gson and DAO
            // exceptions all come back as failure.
            return@withContextAndLock runCatching {
                val data = response.getOrThrow()
                val titleIndexMapping = data.getTitleIndexMapping()
                val kClass = StockHolderAboutNearFourWeekChangeRate::class
                val constructor = requireNotNull(kClass.primaryConstructor)
                constructor.isAccessible = true
                val propertyByName = kClass.memberProperties.associateBy { it.name }
                // Column index of each constructor parameter, matched by its @SerializedName (or alternates); -1 when absent
                val typeAndIndexes = constructor.parameters.mapNotNull { parameter ->
                    val field = propertyByName[parameter.name]?.javaField ?: return@mapNotNull null
                    val serializedName = requireNotNull(
                        field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ) {
                        "Field ${field.name} not set the @SerializedName."
                    }
                    val index = titleIndexMapping[serializedName.value]
                        ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                        ?: -1
                    parameter.type.jvmErasure to index
                }
                // Example: typeAndIndexes [(String, 0), (String, 2)] and the row ["a", "b", "c"]
                // give the arguments ["a", "c"]. A null row gives [null, null].
                val stockHolders = data.data?.map { row ->
                    val arguments = typeAndIndexes.map { (type, index) ->
                        val value = row?.getOrNull(index)
                        if (type == String::class) value else gson.fromJson(value, type.java)
                    }
                    constructor.call(*arguments.toTypedArray())
                }.orEmpty()
                // The expiry is taken here, after mapping. The helper then skips any entry whose
                // commKey is null.
                mapAndInsertStockHolderAboutNearFourWeekChangeRateCache(
                    stockHolders,
                    expiredTime = cacheTimeCalculator.getExpiredTime(
                        cacheStrategy
                    ).timeInMillis
                )
            }
        }

    /**
     * Stock properties getter: cache first, otherwise fetch by a literal id with the same filter
     * as the ETF getter and store through mapAndInsertStockProperties.
     */
    override suspend fun getStockPropertyCaches(cacheStrategy: CacheStrategy): Result<List<StockPropertyCache>> = withContextAndLock(METHOD_GET_STOCK_PROPERTY_CACHES, ioDispatcher) {
        val stockPropertyCacheDao: StockPropertyCacheDao = cacheDatabase.stockPropertyCacheDao()
        val stocksProperties = stockPropertyCacheDao.queryAll(nowTime = nowTimeGenerator().timeInMillis)

        // cache is not emtpy
        if (stocksProperties.isNotEmpty()) {
            Result.success(stocksProperties)
        } else {
            // mapCatching runs only on a successful fetch; a fetch failure is returned untouched.
            // An exception inside the lambda, including one from the insert, becomes the failure.
            val stockProperties = realTimeAfterMarketWeb.getDtno(
                13771206L,
                "SPMode=2;DTMode=0;",
                "",
                "",
                0L
            )
                .mapCatching {
                    val titleIndexMapping: Map<String, Int> = it.getTitleIndexMapping()

                    // Build PropertyRawData through its primary constructor, locating each
                    // parameter's column by the @SerializedName (or its alternates) of the backing field
                    val primaryConstructor: KFunction<PropertyRawData> =
                        requireNotNull(PropertyRawData::class.primaryConstructor)
                    primaryConstructor.isAccessible = true
                    val memberProperties: Map<String, KProperty1<PropertyRawData, Any?>> =
                        PropertyRawData::class.memberProperties.associateBy { it.name }
                    // Each pair holds the erased parameter class and its source column index. A
                    // parameter without a property or a backing field is left out of the list.
                    val typeIndexPairs: List<Pair<KClass<*>, Int>> = primaryConstructor.parameters.mapNotNull { kParameter ->
                        val memberProperty: KProperty1<PropertyRawData, Any?> = memberProperties[kParameter.name] ?: return@mapNotNull null
                        val backingField: Field = memberProperty.javaField ?: return@mapNotNull null
                        val serializedName: SerializedName =
                            backingField.annotations
                                .filterIsInstance<SerializedName>()
                                .firstOrNull() ?: throw IllegalArgumentException("Field ${backingField.name} not set the @SerializedName.")
                        val srcIndex: Int = titleIndexMapping[serializedName.value]
                            ?: (serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                                ?: -1)
                        kParameter.type.jvmErasure to srcIndex
                    }

                    // A row may itself be null, and then every argument is null.
                    val content: List<PropertyRawData> = it.data?.map { row: List<String?>? ->
                        // write row data based on mapping
                        val constructorParams: List<Any?> = typeIndexPairs.map { (ktClz, srcIndex) ->
                            val rawDataValue = row?.getOrNull(srcIndex)
                            if (ktClz == String::class) {
                                rawDataValue
                            } else {
                                gson.fromJson(rawDataValue, ktClz.java)
                            }
                        }
                        primaryConstructor.call(*constructorParams.toTypedArray())
                    } ?: emptyList()

                    val expiredTime: Long = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                    mapAndInsertStockProperties(content, expiredTime)
                }
            // stockProperties holds the Result of the whole chain: success with the stored caches,
            // or the first failure.
            stockProperties
        }
    }

    /**
     * Same reflective mapping into PropertyRawData as getStockPropertyCaches, but reading the dtno
     * named by the constants and storing EtfPropertyCache rows.
     */
    override suspend fun getEtfPropertyCache(cacheStrategy: CacheStrategy): Result<List<EtfPropertyCache>> {
        return withContextAndLock(METHOD_GET_ETF_PROPERTY_CACHE, ioDispatcher) {
            val etfCacheDao = cacheDatabase.etfPropertyCacheDao()
            val nowInMillis = nowTimeGenerator().timeInMillis
            val etfCacheList = etfCacheDao.queryAll(nowInMillis)
            if (etfCacheList.isNotEmpty()) {
                return@withContextAndLock Result.success(etfCacheList)
            }

            val result = realTimeAfterMarketWeb.getDtno(
                STOCK_PROPERTY_CACHE_DTNO_NO,
                STOCK_PROPERTY_CACHE_FILTER,
                "",
                "",
                0L
            )
            // The mapCatching Result is the last expression of the lock block, so it is what the
            // getter returns.
            result.mapCatching { dtnoData ->
                val titleIndexMapping = dtnoData.getTitleIndexMapping()
                val kClass: KClass<PropertyRawData> = PropertyRawData::class
                val constructor = requireNotNull(kClass.primaryConstructor)
                constructor.isAccessible = true
                val propertiesByName = kClass.memberProperties.associateBy { it.name }
                // Pairs each constructor parameter with the column index of its @SerializedName key,
                // or of the first alternate key found, or -1 when none is present
                val typeIndexPairs = constructor.parameters.mapNotNull { parameter ->
                    val field = propertiesByName[parameter.name]?.javaField ?: return@mapNotNull null
                    val serializedName = requireNotNull(
                        field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ) {
                        "Field ${field.name} not set the @SerializedName."
                    }
                    val index = titleIndexMapping[serializedName.value]
                        ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                        ?: -1
                    parameter.type.jvmErasure to index
                }
                val properties: List<PropertyRawData> = dtnoData.data?.map { row ->
                    val args = typeIndexPairs.map { (type, index) ->
                        val value = row?.getOrNull(index)
                        if (type == String::class) value else gson.fromJson(value, type.java)
                    }
                    constructor.call(*args.toTypedArray())
                } ?: emptyList()
                // Rows without commKey are dropped. commName and the parsed TSE/OTC code stay
                // nullable.
                mapAndInsertEtfProperties(
                    stockProperties = properties,
                    expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                )
            }
        }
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
        withContextAndLock(METHOD_GET_STOCK_LEGAL_PERSON_TRADE_HISTORY, ioDispatcher) {
            // The cache lookup and the request both use commKey, and the KDoc above lists the
            // filter fields sent as the second getDtno argument.
            val stockLegalPersonTradeHistoryCacheDao = cacheDatabase.stockLegalPersonTradeHistoryCacheDao()

            // 取得快取資料並判斷是否可用
            val cachedLegalPersonTradeHistory = stockLegalPersonTradeHistoryCacheDao
                .queryAll(commKey, nowTimeGenerator().timeInMillis)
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
                constructor.isAccessible = true
                val propertiesByName = kClass.memberProperties.associateBy { it.name }

                // 依建構子參數的 @SerializedName 找出對應欄位的型別與索引
                val typeIndexes = constructor.parameters.mapNotNull { parameter ->
                    val field = propertiesByName[parameter.name]?.javaField ?: return@mapNotNull null
                    val serializedName = requireNotNull(
                        field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ) {
                        "Field ${field.name} not set the @SerializedName."
                    }
                    val index = titleIndexMapping[serializedName.value]
                        ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                        ?: -1
                    parameter.type.jvmErasure to index
                }

                // data may be null, and orEmpty then supplies an empty list.
                val legalPersons = response.data?.map { row ->
                    val arguments = typeIndexes.map { (type, index) ->
                        val value = row?.getOrNull(index)
                        if (type == String::class) value else gson.fromJson(value, type.java)
                    }
                    constructor.call(*arguments.toTypedArray())
                }.orEmpty()

                // The helper keeps only rows where all thirteen checked fields are present, and
                // returns those rows.
                mapAndInsertStockLegalPersonTradeHistoryCache(
                    commKey,
                    legalPersons,
                    cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                )
            }
        }

    /**
     * 把 API response 轉為 cache 物件並存入 cache db
     */
    private suspend fun mapAndInsertStockLegalPersonTradeHistoryCache(
        commKey: String,
        legalPersons: List<StockLegalPersonTradeHistory>,
        expiredTime: Long
    ): List<StockLegalPersonTradeHistoryCache> = withContext(NonCancellable) {
        // The format supplier is called once and its instance is reused for every row of this
        // batch.
        val format = stockLegalPersonTradeDateStringFormat()
        // when returns null at the first missing field. To be kept, a row needs a date, all four
        // prices, all three moving averages, all three trade amounts, priceChanged and
        // totalVolume.
        val list = legalPersons.mapNotNull { legalPerson ->
            when {
                legalPerson.date == null -> null
                legalPerson.openPrice == null -> null
                legalPerson.highestPrice == null -> null
                legalPerson.lowestPrice == null -> null
                legalPerson.closePrice == null -> null
                legalPerson.movingAverageFiveDay == null -> null
                legalPerson.movingAverageTwentyDay == null -> null
                legalPerson.movingAverageSixtyDay == null -> null
                legalPerson.foreignTrade == null -> null
                legalPerson.investmentTrustTrade == null -> null
                legalPerson.dealerTrade == null -> null
                legalPerson.priceChanged == null -> null
                legalPerson.totalVolume == null -> null
                else -> {
                    // Fields known to be present can still fail to parse: prices then become 0.0
                    // and trade amounts 0. An unreadable date makes parse throw ParseException out
                    // of the helper. timeInMillis equals the parsed Date's millis.
                    StockLegalPersonTradeHistoryCache(
                        commKey = commKey,
                        date = nowTimeGenerator()
                            .apply {
                                time = format
                                    .parse(legalPerson.date)
                                    ?: Date()
                            }
                            .timeInMillis,
                        closePrice = legalPerson.closePrice?.toDoubleOrNull() ?: 0.0,
                        openPrice = legalPerson.openPrice?.toDoubleOrNull() ?: 0.0,
                        highestPrice = legalPerson.highestPrice?.toDoubleOrNull() ?: 0.0,
                        lowestPrice = legalPerson.lowestPrice?.toDoubleOrNull() ?: 0.0,
                        movingAverageFiveDay = legalPerson.movingAverageFiveDay
                            ?.toDoubleOrNull() ?: 0.0,
                        movingAverageTwentyDay = legalPerson.movingAverageTwentyDay
                            ?.toDoubleOrNull() ?: 0.0,
                        movingAverageSixtyDay = legalPerson.movingAverageSixtyDay
                            ?.toDoubleOrNull() ?: 0.0,
                        foreignTrade = legalPerson.foreignTrade?.toLongOrNull() ?: 0,
                        investmentTrustTrade = legalPerson.investmentTrustTrade
                            ?.toLongOrNull() ?: 0,
                        dealerTrade = legalPerson.dealerTrade?.toLongOrNull() ?: 0,
                        priceChanged = legalPerson.priceChanged?.toDoubleOrNull() ?: 0.0,
                        totalVolume = legalPerson.totalVolume?.toLongOrNull() ?: 0,
                        expiredTime = expiredTime
                    )
                }
            }
        }
        // The insert is skipped for an empty batch, and the returned list is exactly what was
        // stored.
        if (list.isNotEmpty()) {
            cacheDatabase.stockLegalPersonTradeHistoryCacheDao().insert(*list.toTypedArray())
        }
        list
    }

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
        key = METHOD_GET_Dtno_15444974_STOCK_INFORMATION_CACHES,
        context = ioDispatcher
    ) {
        // Cache lookup and request are both keyed by commKey, under a method-wide lock.
        val dao = cacheDatabase.dtno15444974StockInformationCacheDao()
        val latestCacheData = dao.queryAll(commKey, nowTimeGenerator().timeInMillis)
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
        // The chain returns a getDtno failure unchanged and turns exceptions from mapping or
        // inserting into a failure.
        return@withContextAndLock result.mapCatching { data ->
            val titleIndexMapping = data.getTitleIndexMapping()
            val kClass = Dtno15444974StockInformation::class
            val constructor = requireNotNull(kClass.primaryConstructor)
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
                val index = titleIndexMapping[serializedName.value]
                    ?: serializedName.alternate.firstNotNullOfOrNull { titleIndexMapping[it] }
                    ?: -1
                parameter.type.jvmErasure to index
            }
            val stockInformationList = data.data?.map { row ->
                val arguments = parameterTypeAndIndexList.map { (type, index) ->
                    val value = row?.getOrNull(index)
                    if (type == String::class) value else gson.fromJson(value, type.java)
                }
                constructor.call(*arguments.toTypedArray())
            }.orEmpty()
            // The helper stores every mapped row and converts numeric text to nullable numbers
            // instead of dropping rows.
            val expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
            mapAndInsertDtno15444974StockInformationCache(
                stockInformationList,
                commKey,
                expiredTime
            )
        }
    }

    // Reads the cache, falls back to the real-time web service, maps the rows onto the
    // information class by their serialized names, and stores the result.
    override suspend fun getDtno15444903StockInformationCache(
        commKey: String,
        cacheStrategy: CacheStrategy,
    ): Result<List<Dtno15444903StockInformationCache>> {
        // No other getter in this class passes this key's value, so only concurrent calls of this
        // method wait on each other.
        return withContextAndLock(
            key = LOCK_KEY_STOCK_INFORMATION,
            context = ioDispatcher
        ) {
            val cache =
                cacheDatabase.dtno15444903StockInformationCacheDao()
                    .queryAll(commKey, nowTimeGenerator().timeInMillis)
            if (cache.isNotEmpty()) {
                Result.success(cache)
            } else {
                realTimeAfterMarketWeb.getDtno(
                    15444903L,
                    "AssignID=$commKey;DTMode=0;DTRange=1;DTOrder=1;MajorTable=M528;MTPeriod=3;",
                    "",
                    "",
                    0L
                ).mapCatching { dtResponse ->
                    val titleIndexMapping = dtResponse.getTitleIndexMapping()
                    val primaryConstructor =
                        requireNotNull(Dtno15444903StockInformation::class.primaryConstructor).apply {
                            isAccessible = true
                        }
                    val declaredMembers =
                        Dtno15444903StockInformation::class.memberProperties.associateBy { property ->
                            property.name
                        }
                    // A missing property or field is checked by an explicit return here, and
                    // either case drops the parameter. A field without @SerializedName throws.
                    val mapping = primaryConstructor.parameters.mapNotNull { constructorParameter ->
                        val memberProperty = declaredMembers[constructorParameter.name]
                        val javaField = memberProperty?.javaField
                        if (memberProperty == null || javaField == null) return@mapNotNull null
                        val serializedName = javaField.annotations.filterIsInstance<SerializedName>()
                            .firstOrNull()
                            ?: throw IllegalArgumentException("Field ${javaField.name} not set the @SerializedName.")
                        val index: Int = titleIndexMapping[serializedName.value]
                            ?: serializedName.alternate.firstNotNullOfOrNull { alternativeName ->
                                titleIndexMapping[alternativeName]
                            }
                            ?: -1 // 找不到對應的 index
                        constructorParameter.type.jvmErasure to index
                    }
                    // orEmpty comes before map, so null data becomes an empty list of results.
                    val informationList = dtResponse.data.orEmpty().map {
                        val values = mapping.map { (type, index) ->
                            val rawValue = it?.getOrNull(index)
                            if (type != String::class) {
                                gson.fromJson(rawValue, type.java)
                            } else {
                                rawValue
                            }
                        }
                        primaryConstructor.call(*values.toTypedArray())
                    }
                    // Named arguments match the helper's parameters whatever their order. Every
                    // row is stored, with numeric text parsed to nullable values.
                    mapAndInsertDtno15444903StockInformationCache(
                        commKey = commKey,
                        informationList = informationList,
                        expiredTime = cacheTimeCalculator.getExpiredTime(
                            cacheStrategy
                        ).timeInMillis
                    )
                }
            }
        }
    }

    /**
     * Dividend getter keyed by commKey. fold sends a fetch failure straight out and passes a
     * success through runCatching.
     */
    override suspend fun getStockDividendCaches(
        commKey: String,
        cacheStrategy: CacheStrategy
    ): Result<List<StockDividendCache>> = withContextAndLock(
        key = METHOD_GET_STOCK_DIVIDEND_CACHES,
        context = ioDispatcher
    ) {
        val db = cacheDatabase
        val dao = db.stockDividendCacheDao()

        val nowTime = nowTimeGenerator().timeInMillis
        val caches = dao.queryAll(
            commKey = commKey,
            nowTime = nowTime
        )

        // From db.
        if (caches.isNotEmpty()) {
            return@withContextAndLock Result.success(caches)
        }

        // From network.
        realTimeAfterMarketWeb.getDtno(
            STOCK_DIVIDEND_DTNO_ID,
            "AssignID=$commKey;DTMode=0;DTRange=1;DTOrder=1;MajorTable=M014;MTPeriod=4;",
            "",
            "",
            0L
        ).fold(
            onSuccess = { response ->
                runCatching {
                    val titleIndexMapping = response.getTitleIndexMapping()

                    // According to the response data mapping StockDividend.
                    val clazz = StockDividend::class
                    // constructor starts nullable. requireNotNull throws for null, and its
                    // contract smart-casts the local val to non-null for the uses below. apply
                    // also sets isAccessible.
                    val constructor = clazz.primaryConstructor
                    requireNotNull(constructor).apply {
                        isAccessible = true
                    }
                    val properties = clazz.memberProperties.associateBy { it.name }
                    // Parse from StockDividend parameters.
                    val params = constructor.parameters.mapNotNull {
                        val property = properties[it.name] ?: return@mapNotNull null
                        val field = property.javaField ?: return@mapNotNull null
                        // Throws IllegalArgumentException when the field lacks @SerializedName,
                        // and runCatching turns that into a failure.
                        val annotation = field.annotations.filterIsInstance<SerializedName>()
                            .firstOrNull()
                            ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
                        // Get every parameter class type.
                        it.type.jvmErasure to (titleIndexMapping[annotation.value]
                            ?: annotation.alternate.firstNotNullOfOrNull { name ->
                                titleIndexMapping[name]
                            } // Check the alternate fields.
                            ?: -1) // The column index.
                    }
                    val stockDividends = response
                        .data
                        ?.map { row ->
                            val values = params.map { (type, index) ->
                                // Get the server return value of that index column.
                                val value = row?.getOrNull(index)
                                if (type == String::class) {
                                    value
                                } else {
                                    gson.fromJson(value, type.java)
                                }
                            }
                            constructor.call(*values.toTypedArray())
                        }
                        ?: emptyList()

                    val expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis

                    // The trailing fold rebuilds the same Result, so success and failure pass
                    // through unchanged.
                    mapAndInsertStockDividendCache(stockDividends, commKey, expiredTime)
                }.fold(
                    onSuccess = { Result.success(it) },
                    onFailure = { Result.failure(it) }
                )
            },
            onFailure = {
                Result.failure(it)
            }
        )
    }

    /**
     * Returns the cached Taiex history, or loads it from the remote source and caches it.
     */
    override suspend fun getTaiexHistory(cacheStrategy: CacheStrategy): Result<List<TaiexHistoryCache>> {
        // The block runs on ioDispatcher and returns its Result from inside.
        return withContextAndLock(
            key = METHOD_GET_TAIEX_HISTORY,
            context = ioDispatcher,
        ) {
            // Index-wide history with a fixed AssignID in the filter, so one cache serves every
            // caller and no commKey is involved.
            val taiexHistoryCacheDao = cacheDatabase.taiexHistoryCacheDao()
            val nowTimeInMillis = nowTimeGenerator()
                .timeInMillis
            val cacheResult = taiexHistoryCacheDao.queryAll(nowTimeInMillis)
            if (cacheResult.isNotEmpty()) {
                return@withContextAndLock Result.success(cacheResult)
            }
            val result = realTimeAfterMarketWeb.getDtno(
                13009918L,
                "AssignID=TWA00;DTMode=0;DTRange=250;DTOrder=1;MajorTable=M002;MTPeriod=0;",
                "",
                "",
                0L
            )
            // exceptionOrNull() is non-null whenever isFailure is true, so the !! cannot throw
            // here.
            if (result.isFailure) {
                return@withContextAndLock Result.failure(
                    result.exceptionOrNull()!!
                )
            }
            runCatching {
                val dtnoData = result.getOrThrow()
                val titleIndexMapping = dtnoData.getTitleIndexMapping()
                val taiexHistoryClazz = TaiexHistory::class
                val primaryConstructor = requireNotNull(taiexHistoryClazz.primaryConstructor)
                primaryConstructor.isAccessible = true
                val propertiesByName = taiexHistoryClazz.memberProperties.associateBy { it.name }
                // Same lookup as the other getters, written as a let chain: primary name, then
                // alternates, then -1. A missing property or field drops the parameter, and a
                // missing annotation throws.
                val typeValueIndexPairs = primaryConstructor.parameters.mapNotNull { constructorParameter ->
                    propertiesByName[constructorParameter.name]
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
                                        }
                                    constructorParameter.type.jvmErasure to (alternateIndex ?: -1)
                                }
                        }
                }
                // histories receives the value of run, which is the list of TaiexHistoryCache the
                // helper stored, not the parsed TaiexHistory models.
                val histories = dtnoData.data
                    ?.map { row ->
                        val values = typeValueIndexPairs.map { pair ->
                            val clazz = pair.first
                            val index = pair.second
                            val value = row?.getOrNull(index)
                            if (clazz != String::class) {
                                gson.fromJson(value, clazz.java)
                            } else {
                                value
                            }
                        }
                        primaryConstructor.call(*values.toTypedArray())
                    }
                    .orEmpty()
                    .run {
                        val expiredTimeInMillis = cacheTimeCalculator.getExpiredTime(cacheStrategy)
                            .timeInMillis
                        mapAndInsertTaiexHistoryCache(
                            histories = this,
                            expiredTime = expiredTimeInMillis
                        )
                    }
                // Returning histories returns the stored cache rows as the success value.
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
        // NonCancellable keeps the mapping and the insert running even if the caller is cancelled.
        return withContext(NonCancellable) {
            val dateFormat = taiexHistoryDateStringFormat()
            // A row is kept only when all eleven fields tested below are non-null.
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

                    val calendar = nowTimeGenerator()
                    // The !! assertions cannot throw, because the check above already returned for
                    // any of these fields being null. An unreadable date still makes parse throw
                    // ParseException.
                    val parseDate = dateFormat.parse(history.date!!) ?: Date()
                    calendar.time = parseDate
                    // Text that is present but not numeric becomes 0.0, or 0 for the legal-person
                    // trade amount.
                    TaiexHistoryCache(
                        timeInMillis = calendar.timeInMillis,
                        closePrice = history.closePrice!!.toDoubleOrNull() ?: 0.0,
                        openPrice = history.openPrice!!.toDoubleOrNull() ?: 0.0,
                        highestPrice = history.highestPrice!!.toDoubleOrNull() ?: 0.0,
                        lowestPrice = history.lowestPrice!!.toDoubleOrNull() ?: 0.0,
                        priceChange = history.priceChanged!!.toDoubleOrNull() ?: 0.0,
                        movingAverageFiveDay = history.movingAverageFiveDay!!.toDoubleOrNull()
                            ?: 0.0,
                        movingAverageTwentyDay = history.movingAverageTwentyDay!!.toDoubleOrNull()
                            ?: 0.0,
                        movingAverageSixtyDay = history.movingAverageSixtyDay!!.toDoubleOrNull()
                            ?: 0.0,
                        totalVolumeInHundredMillion = history.totalVolumeInHundredMillion!!.toDoubleOrNull()
                            ?: 0.0,
                        legalPersonTradeInThousand = history.legalPersonTradeInThousand!!.toLongOrNull()
                            ?: 0,
                        expiredTime = expiredTime,
                    )
                }
            if (cacheList.isNotEmpty()) {
                cacheDatabase.taiexHistoryCacheDao().insert(*cacheList.toTypedArray())
            }
            cacheList
        }
    }

    // Reads the cached rows first; when the cache is empty, loads them from the remote
    // service, maps the rows onto PickStock and stores them.
    override suspend fun getPickStockCaches(
        cacheStrategy: CacheStrategy,
        pickStockType: PickStockType,
        dtno: Long,
        param: String
    ): Result<List<PickStockCache>> = withContextAndLock(PICKSTOCK_CACHE_LOCK_KEY, ioDispatcher) {
        // The lookup uses only pickStockType.type and the time, never dtno or param. Rows stored
        // for a type are returned for any dtno and param until the DAO stops returning them.
        val cacheDao = cacheDatabase.pickStockCacheDao()
        val localResult = cacheDao.queryAll(
            type = pickStockType.type,
            nowTime = nowTimeGenerator().timeInMillis
        )
        if (localResult.isNotEmpty()) {
            return@withContextAndLock Result.success(localResult)
        }

        // The caller supplies both the dtno id and its filter string, so this getter sends no
        // fixed query of its own.
        val result = realTimeAfterMarketWeb.getDtno(
            dtno,
            param,
            "",
            "",
            0
        )

        // A fetch failure returns before mapping, so getOrThrow below only unwraps a success.
        val exception = result.exceptionOrNull()
        if (exception != null) {
            return@withContextAndLock Result.failure(exception)
        }

        runCatching {
            val dtnoResult = result.getOrThrow()
            val titleIdxMapping = dtnoResult.getTitleIndexMapping()
            val dataClass = PickStock::class

            val constructor = requireNotNull(dataClass.primaryConstructor).apply { isAccessible = true }
            val fieldName2Property = dataClass.memberProperties.associateBy { it.name }

            val typeIndexPairs = constructor.parameters.mapNotNull { parameter ->
                val property = fieldName2Property[parameter.name]
                val javaField = property?.javaField ?: return@mapNotNull null
                val serializedName = javaField.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ?: throw IllegalArgumentException("Field ${javaField.name} not set the @SerializedName.")
                val indexOfValue = titleIdxMapping[serializedName.value]
                    ?: serializedName.alternate.firstNotNullOfOrNull { titleIdxMapping[it] }
                    ?: -1 // 若找不到，之後parse會是null
                val paramClass = parameter.type.jvmErasure
                Pair(paramClass, indexOfValue)
            }
            // A null data list becomes an empty list through listOf().
            val pickStocks: List<PickStock> = dtnoResult.data?.map { row ->
                val parameters = typeIndexPairs
                    .map { (paramClass, index) ->
                        val rawValue = row?.getOrNull(index)
                        if (paramClass == String::class) {
                            rawValue
                        } else {
                            gson.fromJson(rawValue, paramClass.java)
                        }
                    }
                    .toTypedArray()
                constructor.call(*parameters)

            } ?: listOf()
            // Stored rows carry only the type, commKey and expiry. Every other PickStock column is
            // discarded, and rows without commKey are dropped.
            mapAndInsertPickStockCache(pickStocks, pickStockType.type, cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis)
        }
    }

    /**
     * Returns a single VoucherCache for stockId rather than a list. The DAO's queryAll yields a
     * nullable single cache, and a non-null one ends the call.
     */
    override suspend fun getVoucherCache(
        stockId: String,
        cacheStrategy: CacheStrategy
    ): Result<VoucherCache> {
        return withContextAndLock(LOCK_GET_VOUCHER_CACHE, ioDispatcher) {

            val nowTime = nowTimeGenerator().timeInMillis
            cacheDatabase.voucherDao().queryAll(stockId, nowTime)?.let { cache ->
                return@withContextAndLock Result.success(cache)
            }

            val assignId = stockId
            val majorTable = "M004"
            val dtMode = 0
            val dtRange = 500
            val dtOrder = 1
            val mtPeriod = 0
            // For a stockId of "ABC" this builds
            // "AssignID=ABC;DTMode=0;DTRange=500;DTOrder=1;MajorTable=M004;MTPeriod=0;".
            val assignSubKey = "AssignID=$assignId;DTMode=$dtMode;DTRange=$dtRange;DTOrder=$dtOrder;MajorTable=$majorTable;MTPeriod=$mtPeriod;"

            val result = realTimeAfterMarketWeb.getDtno(
                MEMBER_ID_MORNING_CITY_CLUB,
                assignSubKey,
                "",
                "",
                0L
            )
            // getOrElse returns the fetch failure from the lock block, so the code below runs only
            // on success.
            val dtno = result.getOrElse { throwable ->
                return@withContextAndLock Result.failure(throwable)
            }

            // runCatching covers reflection, Gson, date parsing and the insert, and reports any
            // exception as failure.
            runCatching {
                val columns = dtno.getTitleIndexMapping()
                val kClass = VoucherDataResponse::class
                val constructor = requireNotNull(kClass.primaryConstructor)
                constructor.isAccessible = true
                val propertiesByName = kClass.memberProperties.associateBy { it.name }
                // Pairs each constructor parameter's type with its column index (-1 when no title matches)
                val typeIndexList = constructor.parameters.mapNotNull { parameter ->
                    val field = propertiesByName[parameter.name]?.javaField ?: return@mapNotNull null
                    val serializedName = requireNotNull(
                        field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                    ) {
                        "Field ${field.name} not set the @SerializedName."
                    }
                    val index = columns[serializedName.value]
                        ?: serializedName.alternate.firstNotNullOfOrNull { columns[it] }
                        ?: -1
                    parameter.type.jvmErasure to index
                }
                val dataList = dtno.data?.map { row ->
                    val args = typeIndexList.map { (type, index) ->
                        val value = row?.getOrNull(index)
                        if (type == String::class) value else gson.fromJson(value, type.java)
                    }
                    constructor.call(*args.toTypedArray())
                }.orEmpty()
                val expiredTime = cacheTimeCalculator.getExpiredTime(cacheStrategy).timeInMillis
                // Returns the built cache even when the helper decides not to store it.
                mapInsertVoucherCache(
                    stockId = stockId,
                    dataList = dataList,
                    expiredTime = expiredTime
                )
            }
        }
    }

    /**
     * Builds one VoucherCache from all dated rows and stores it only when the condition at the end
     * holds. The built cache is returned either way.
     */
    private suspend fun mapInsertVoucherCache(
        stockId: String,
        dataList: List<VoucherDataResponse>,
        expiredTime: Long
    ) = withContext(NonCancellable){
        val format = voucherDateStringFormat()
        val voucherDataList = dataList.mapNotNull { data ->
            // 沒有日期直接當作無效資料
            val dateString = data.date?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            // The parsed Date sets timeStamp, and the calendar only carries it. Unreadable text
            // makes parse throw ParseException, which the caller's runCatching reports as failure.
            val calendar = nowTimeGenerator()
            val date = format.parse(dateString) ?: Date()
            calendar.time = date
            val currentDayDate = calendar.timeInMillis

            // Missing or non-numeric amounts become Long.MIN_VALUE and the ratio becomes NaN,
            // which keeps them apart from a real 0. Readers must treat these values as absent.
            // Example: surplus "abc" is stored as Long.MIN_VALUE, while "0" is stored as 0.
            val increaseAndDecrease = data.capitalIncreaseAndDecrease?.toLongOrNull() ?: Long.MIN_VALUE
            val surplus = data.surplus?.toLongOrNull() ?: Long.MIN_VALUE
            val voucherIncreaseOrDecrease = data.voucherIncreaseOrDecrease?.toLongOrNull() ?: Long.MIN_VALUE
            val couponBalance = data.couponBalance?.toLongOrNull() ?: Long.MIN_VALUE
            val bondRate = data.bondToAssetRatio?.toDoubleOrNull() ?: Double.NaN

            return@mapNotNull VoucherData(
                timeStamp = currentDayDate,
                capitalIncreaseAndDecrease = increaseAndDecrease,
                surplus = surplus,
                voucherIncreaseOrDecrease = voucherIncreaseOrDecrease,
                couponBalance = couponBalance,
                bondToAssetRatio = bondRate
            )
        }

        // listVoucherData is empty when no row had a usable date.
        val voucherCache = VoucherCache(
            commKey = stockId,
            listVoucherData = voucherDataList,
            expiredTime = expiredTime
        )

        // 只有在任一筆增減資資料不為空時才寫入快取
        if (dataList.any { it.capitalIncreaseAndDecrease.isNullOrEmpty().not() }) {
            // The condition reads the raw dataList, including rows without a date. When it fails
            // nothing is written, so the next call fetches again.
            cacheDatabase.voucherDao().insert(voucherCache)
        }
        return@withContext voucherCache
    }

    // 依 key 取得對應的 Mutex,在指定的 context 中互斥執行 block
    private suspend fun <T> withContextAndLock(
        key: Int,
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T
    ): T {
        // The dispatcher switch happens before locking, so waiting for the Mutex suspends on that
        // dispatcher. withLock releases the lock whether block returns or throws.
        return withContext(context) {
            // Kotlin's getOrPut on a ConcurrentMap inserts with putIfAbsent. Racing callers may
            // each create a Mutex, but all of them receive the single stored one.
            val mutex = mutexMap.getOrPut(key) { Mutex() }
            // Mutex is not reentrant: a block that calls another getter with the same key would
            // suspend forever. Blocks must not nest getters that share a key.
            mutex.withLock {
                block()
            }
        }
    }

    /**
     * Keeps only entries with both commKey and commName. Equity text that is missing or not an Int
     * becomes 0. Unlike the helpers that use NonCancellable, this one runs in the caller's
     * context.
     */
    private suspend fun mapAndInsertCompanyEquityCache(
        equities: List<CompanyEquity>,
        expiredTime: Long
    ): List<CompanyEquityCache> = mutableListOf<CompanyEquityCache>().also { listNotNull ->
        equities.forEach { companyEquity ->
            val companyEquityCache = companyEquity.commKey?.let { commKey ->
                companyEquity.commName?.let { commName ->
                    CompanyEquityCache(
                        commKey = commKey,
                        commName = commName,
                        equity = companyEquity.equity?.toIntOrNull() ?: 0,
                        expiredTime = expiredTime
                    )
                }
            }
            companyEquityCache?.let { notEmpty ->
                listNotNull.add(notEmpty)
            }
        }
        // The returned value is the list built by also, whether or not the insert ran. Example:
        // entries (A, "N", "12") and (B, null, "5") give one cache row, A with equity 12.
        listNotNull.takeIf { it.isNotEmpty() }?.let { notEmpty ->
            cacheDatabase
                .companyEquityCacheDao()
                .insert(*notEmpty.toTypedArray())
        }
    }

    /**
     * Every information row is stored. Numeric text parses to nullable Double or Long, so bad
     * values become null instead of dropping the row, and year is copied unchanged.
     */
    private suspend fun mapAndInsertDtno15444903StockInformationCache(
        informationList: List<Dtno15444903StockInformation>,
        commKey: String,
        expiredTime: Long
    ): List<Dtno15444903StockInformationCache> = informationList.map { information ->
        Dtno15444903StockInformationCache(
            commKey = commKey,
            year = information.year,
            netWorth = information.netWorth?.toDoubleOrNull(),
            roe = information.roe?.toDoubleOrNull(),
            roa = information.roa?.toDoubleOrNull(),
            grossMargin = information.grossMargin?.toDoubleOrNull(),
            operatingRate = information.operatingRate?.toDoubleOrNull(),
            netInterestRate = information.netInterestRate?.toDoubleOrNull(),
            netProfitAccumulationAfterTax = information.netProfitAccumulationAfterTax?.toLongOrNull(),
            operatingIncomeAccumulation = information.operatingIncomeAccumulation?.toLongOrNull(),
            expiredTime = expiredTime
        )
    }.also { list ->
        list.takeIf { it.isNotEmpty() }?.let { notEmpty ->
            cacheDatabase
                .dtno15444903StockInformationCacheDao()
                .insert(*notEmpty.toTypedArray())
        }
    }

    /**
     * Every row is stored. tseOrEtc parses to a nullable Int and the ratios to nullable Double,
     * and industryClassification and year are copied as text.
     */
    private suspend fun mapAndInsertDtno15444974StockInformationCache(
        informationList: List<Dtno15444974StockInformation>,
        commKey: String,
        expiredTime: Long
    ): List<Dtno15444974StockInformationCache> = informationList.map { information ->
        Dtno15444974StockInformationCache(
            commKey = commKey,
            year = information.year,
            industryClassification = information.industryClassification,
            tseOrEtc = information.tseOrEtc?.toIntOrNull(),
            equity = information.equity?.toDoubleOrNull(),
            eps = information.eps?.toDoubleOrNull(),
            pDivideERatio = information.pDivideERatio?.toDoubleOrNull(),
            netWorthRatio = information.netWorthRatio?.toDoubleOrNull(),
            yieldRate = information.yieldRate?.toDoubleOrNull(),
            expiredTime = expiredTime
        )
    }.also { list ->
        list.takeIf { it.isNotEmpty() }?.let { notEmpty ->
            cacheDatabase
                .dtno15444974StockInformationCacheDao()
                .insert(*notEmpty.toTypedArray())
        }
    }

    /**
     * Rows without commKey are skipped. The constructor arguments are positional, so their order
     * must follow EtfPropertyCache's parameters.
     */
    private suspend fun mapAndInsertEtfProperties(
        stockProperties: List<PropertyRawData>,
        expiredTime: Long
    ): List<EtfPropertyCache> {
        val etfPropertyCaches = stockProperties.mapNotNull { data ->
            data.commKey?.let { commKey ->
                EtfPropertyCache(
                    commKey,
                    data.commName,
                    data.tseOrOtc?.toIntOrNull(),
                    expiredTime
                )
            }
        }
        if (etfPropertyCaches.isNotEmpty()) {
            cacheDatabase
                .etfPropertyCacheDao()
                .insert(*etfPropertyCaches.toTypedArray())
        }
        return etfPropertyCaches;
    }

    /**
     * Only entries with a commKey become cache rows, and the returned list is the one built by
     * also, whether or not it was inserted.
     */
    private suspend fun mapAndInsertPickStockCache(
        pickStocks: List<PickStock>,
        type: Long,
        expiredTime: Long
    ): List<PickStockCache>  = mutableListOf<PickStockCache>().also { listNotNull ->
        pickStocks.forEach { stock ->
            val cache = stock.commKey?.let { commKey ->
                // id keeps its default value
                PickStockCache(
                    type = type,
                    commKey = commKey,
                    expiredTime = expiredTime
                )
            }
            cache?.let { notEmpty ->
                listNotNull.add(notEmpty)
            }
        }
        listNotNull.takeIf { it.isNotEmpty() }?.let { notEmpty ->
            cacheDatabase
                .pickStockCacheDao()
                .insert(*notEmpty.toTypedArray())
        }
    }

    /**
     * Each dividend becomes exactly one row with latestDividend parsed to a nullable Double; no
     * row is dropped.
     */
    private suspend fun mapAndInsertStockDividendCache(stockDividends: List<StockDividend>, commKey: String, expiredTime:Long):List<StockDividendCache> {
        return stockDividends.map {
            StockDividendCache(
                commKey = commKey,
                year = it.year,
                latestDividend = it.latestDividend?.toDoubleOrNull(),
                expiredTime = expiredTime
            )
        }.apply {
            if(isNotEmpty()) {
                cacheDatabase.stockDividendCacheDao().insert(*this.toTypedArray())
            }
        }
    }

    /**
     * 轉換並存入各級距大戶持股比及一周變化比例快取，略過沒有股票代號的資料
     */
    private suspend fun mapAndInsertStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(holders: List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRate>, expiredTime:Long):List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache> {
        // commKey ?: return@mapNotNull null sits inside the constructor call and skips the row
        // before the object is built. All rates parse to nullable Double.
        return holders.mapNotNull {
            StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(
                commKey = it.commKey ?: return@mapNotNull null,
                commName = it.commName,
                overHundredDepositoryRate = it.overHundredDepositoryRate?.toDoubleOrNull(),
                overTwoHundredDepositoryRate = it.overTwoHundredDepositoryRate?.toDoubleOrNull(),
                overFourHundredDepositoryRate = it.overFourHundredDepositoryRate?.toDoubleOrNull(),
                overSixHundredDepositoryRate = it.overSixHundredDepositoryRate?.toDoubleOrNull(),
                overEightHundredDepositoryRate = it.overEightHundredDepositoryRate?.toDoubleOrNull(),
                overThousandDepositoryRate = it.overThousandDepositoryRate?.toDoubleOrNull(),
                oneWeekOverHundredChangeRate = it.oneWeekOverHundredChangeRate?.toDoubleOrNull(),
                oneWeekOverTwoHundredChangeRate = it.oneWeekOverTwoHundredChangeRate?.toDoubleOrNull(),
                oneWeekOverFourHundredChangeRate = it.oneWeekOverFourHundredChangeRate?.toDoubleOrNull(),
                oneWeekOverSixHundredChangeRate = it.oneWeekOverSixHundredChangeRate?.toDoubleOrNull(),
                oneWeekOverEightHundredChangeRate = it.oneWeekOverEightHundredChangeRate?.toDoubleOrNull(),
                oneWeekOverThousandChangeRate = it.oneWeekOverThousandChangeRate?.toDoubleOrNull(),
                expiredTime = expiredTime
            )
        }.apply {
            if(isNotEmpty()) {
                cacheDatabase.stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao().insert(*this.toTypedArray())
            }
        }
    }

    private suspend fun mapAndInsertStockHolderAboutNearFourWeekChangeRateCache(holders: List<StockHolderAboutNearFourWeekChangeRate>, expiredTime: Long):List<StockHolderAboutNearFourWeekChangeRateCache> {
        // As in the one-week helper, a missing commKey skips the row, and the four-week rates
        // parse to nullable Double.
        return holders.mapNotNull {
            StockHolderAboutNearFourWeekChangeRateCache(
                commKey = it.commKey ?: return@mapNotNull null,
                commName = it.commName,
                nearFourWeekHundredDepositoryChangeRate = it.nearFourWeekHundredDepositoryChangeRate?.toDoubleOrNull(),
                nearFourWeekTwoHundredDepositoryChangeRate = it.nearFourWeekTwoHundredDepositoryChangeRate?.toDoubleOrNull(),
                nearFourWeekFourHundredDepositoryChangeRate = it.nearFourWeekFourHundredDepositoryChangeRate?.toDoubleOrNull(),
                nearFourWeekSixHundredDepositoryChangeRate = it.nearFourWeekSixHundredDepositoryChangeRate?.toDoubleOrNull(),
                nearFourWeekEightHundredDepositoryChangeRate = it.nearFourWeekEightHundredDepositoryChangeRate?.toDoubleOrNull(),
                nearFourWeekThousandDepositoryChangeRate = it.nearFourWeekThousandDepositoryChangeRate?.toDoubleOrNull(),
                expiredTime = expiredTime
            )
        }.apply {
            if(isNotEmpty()) {
                cacheDatabase.stockHolderAboutNearFourWeekChangeRateCacheDao().insert(*this.toTypedArray())
            }
        }
    }

    /**
     * 轉換並存入股票屬性快取，略過沒有股票代號的資料
     */
    private suspend fun mapAndInsertStockProperties(stockProperties: List<PropertyRawData>, expiredTime: Long):List<StockPropertyCache> {
        // Rows without commKey are skipped, and the TSE/OTC text parses to a nullable Int.
        return stockProperties.mapNotNull {
            StockPropertyCache(
                commKey = it.commKey ?: return@mapNotNull null,
                commName = it.commName,
                tseOrOtc = it.tseOrOtc?.toIntOrNull(),
                expiredTime = expiredTime
            )
        }.apply {
            if(isNotEmpty()) {
                cacheDatabase.stockPropertyCacheDao().insert(*this.toTypedArray())
            }
        }
    }
}
