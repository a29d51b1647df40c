/*
 * Caches US stock tick history in a local database and serves paged history requests from it,
 * falling back to the wrapped historyGetter for rows the cache lacks and writing whatever that
 * getter returns back into the cache. A first call with isNeedInit registers this object as a
 * socket receiver, deletes expired cached rows, seeds an in-memory per-commodity status from a
 * surviving cached row and then fetches straight from historyGetter. Later calls use that status
 * to choose between returning nothing, reading the cache or querying historyGetter, and the local
 * and remote paths call each other to fill any shortfall. Every read or write of the shared status
 * map goes through persistentMutex, and live ticks pushed over the socket are stored as extra
 * cache rows.
 */
package com.privovio.publicfeature.additionalinformation.common.history

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.data.AdditionalInformationConfig
import com.privovio.data_additionalinformation.datasource.AdditionalInformationOtherQueryGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebSocketDataSource
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.AdditionalInformationSocketReceiver
import com.privovio.data_additionalinformation.model.storage.CacheTimeCalculator
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredHistory
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheHistory
import com.privovio.data_additionalinformation.model.storage.room.ValueConverter
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ClearType
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.usecase.GetCommodityValidTimeUseCase
import com.privovio.publicfeature.additionalinformation.common.tick.StockTickRequestPayload
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation
import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 整合儲存與取得歷史紀錄資料的類別
 * 負責資料的儲存與依照使用者需求給予資料
 *
 * 目前僅支援[UsaStockTick]的資料
 */
class HistoryPersistentOtherQueryGetterImpl(
    private val configHelper: AdditionalInformationConfigHelper,
    private val webSocketDataSource: AdditionalInformationWebSocketDataSource,
    private val cacheDatabase: CacheDatabase,
    private val getCommodityValidTimeUseCase: GetCommodityValidTimeUseCase,
    private val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val historyGetter: AdditionalInformationOtherQueryGetter
) : HistoryGetter, AdditionalInformationSocketReceiver {

    /**
     * stockTick: 該商品目前(從本地資料取得)的最後的歷史資料
     * hasEnough: 是否已經拿夠歷史資料
     */
    private data class CacheStatus(
        val stockTick: UsaStockTick?,
        val hasEnough: Boolean
    )

    /**
     * Serves both the first page and follow-up pages. runCatching turns the key check, every
     * getOrThrow below and database errors into a failed Result instead of a thrown exception.
     */
    override suspend fun getHistory(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        isNeedInit: Boolean
    ): Result<List<AdditionalInformation>> {
        return kotlin.runCatching {
            // Only the UsaStockTick key is accepted; any other key makes require throw
            // IllegalArgumentException, which runCatching returns as a failure.
            require(key == UsaStockTick::class.informationKey()) { "不支援的類型，目前支援的類型有UsaStockTick" }
            // An unparseable value does not fail the call, because asRequestPayload falls back to
            // a payload with startSeqNo 0 and requireQuantity 0.
            val requestValue = value.asRequestPayload()
            // The init path registers this receiver for socket pushes first, then runs the expiry
            // check, status seeding and remote fetch of getHistoryForBegin.
            if (isNeedInit) {
                registerWebSocketSource(key)
                getHistoryForBegin(
                    key = key,
                    requestType = requestType,
                    responseType = responseType,
                    requestValue = requestValue,
                    value = value,
                    processingSteps = processingSteps,
                    strategy = strategy
                ).getOrThrow()
            } else {
                // Only the lookup is locked; the decision below works on this snapshot, so a
                // status change made by another coroutine meanwhile is not seen until the next
                // call.
                val cacheStockTick = persistentMutex.withLock {
                    cacheStatusMap[requestValue.commKey]
                }
                when {
                    // 判斷是否已經拿夠歷史資料
                    cacheStockTick?.hasEnough == true -> {
                        // Once a remote fetch has returned fewer rows than asked for,
                        // mapFromOtherSource sets hasEnough, and later pages for that commodity
                        // yield an empty list without touching the database or historyGetter until
                        // the entry is replaced or removed.
                        listOf()
                    }
                    // 判斷cache有存資料，而且requestValue所要拿取的內容必須cache的資料之內
                    cacheStockTick?.stockTick != null && requestValue.startSeqNo <= cacheStockTick.stockTick.serialNumber -> {
                        // Example: the status tick has serialNumber 500 and the request starts at
                        // 480, so 480 <= 500 and the page is read from the local table; a request
                        // starting at 520 falls through to the remote branch.
                        getHistoryFromLocal(
                            key = key,
                            requestType = requestType,
                            responseType = responseType,
                            requestValue = requestValue,
                            value = value,
                            processingSteps = processingSteps,
                            strategy = strategy
                        ).getOrThrow()
                    }
                    else -> {
                        // No status for this commodity yet, or the start lies beyond the status
                        // tick: fetch from historyGetter, which also stores the rows and updates
                        // the status.
                        getHistoryFromOtherSource(
                            key = key,
                            requestType = requestType,
                            responseType = responseType,
                            requestValue = requestValue,
                            value = value,
                            processingSteps = processingSteps,
                            strategy = strategy
                        ).getOrThrow()
                    }
                }
            }
        }
    }

    /**
     * Follow-up requests arrive here; they move to the compute dispatcher and always take the
     * non-init branch of getHistory.
     */
    override suspend fun getOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return withContext(dispatcherProvider.compute()) {
            getHistory(
                key = key,
                requestType = requestType,
                responseType = responseType,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
                isNeedInit = false
            )
        }
    }

    /**
     * A Persistent clear calls clearHistory on both the expiry DAO and the tick cache DAO with no
     * filter arguments; other clear types leave the database alone. cacheStatusMap is not touched,
     * and the call is forwarded to historyGetter in every case.
     */
    override suspend fun onClearOtherQuery(key: InformationKey, payloads: List<Any>) {
        if (isNeedToClear(payloads)) {
            cacheDatabase.cacheExpiredDao().clearHistory()
            cacheDatabase.localCacheDao().clearHistory()
        }
        historyGetter.onClearOtherQuery(key, payloads)
    }

    private fun isNeedToClear(payloads: List<Any>): Boolean {
        // Only ClearType items in payloads are considered; other payload objects are ignored, and
        // an empty list means no clearing.
        return payloads.filterIsInstance<ClearType>().any { it == ClearType.Persistent }
    }

    /**
     * Per-commodity paging state keyed by commKey. Entries are set by initCacheStatus, the
     * exhaustion check and the gap handling, and removed when a local read yields no rows, or only
     * one row while more are needed.
     */
    private val cacheStatusMap = mutableMapOf<String, CacheStatus>()
    /**
     * Guards cacheStatusMap, which is reached from different coroutines. A kotlinx Mutex is not
     * reentrant, so code holding it must not call anything that locks it again.
     */
    private val persistentMutex = Mutex()
    /**
     * Turns config.columnNames into the string form passed to the DAO queries; created on first
     * use.
     */
    private val valueConverter by lazy { ValueConverter() }

    /**
     * Socket callback, live once registerWebSocketSource has run: each pushed UsaStockCalculation
     * becomes a UsaStockTick and is stored as a cache row, and any other information type is
     * ignored.
     */
    override suspend fun onInformation(key: InformationKey, information: AdditionalInformation) {
        val data = (information as? UsaStockCalculation) ?: return
        // The config is looked up by the UsaStockTick key whatever key the push came with, so the
        // stored version and column names are the ones getHistory uses, since it only accepts that
        // key.
        val config = configHelper.getConfigByKey(UsaStockTick::class.informationKey())
        val usaStockTick = UsaStockTick(
            serialNumber = data.serialNumber,
            commKey = data.commKey,
            time = data.dealTimeInMillis,
            price = data.dealPrice,
            amount = data.dealAmount,
            totalAmount = data.totalAmount,
            upAndDown = data.change,
            changeRate = data.changeRate
        )
        // requestType and responseType are fixed strings here rather than taken from a request;
        // comparison holds the serial number that the history queries range over.
        val localCacheData = LocalCacheHistory(
            version = config.version,
            columnNames = config.columnNames,
            requestType = "SectionTransactionDetailsRequest<USAStockTick>",
            responseType = "IEnumerable<USAStockTick>",
            target = data.commKey,
            rawValue = config.parser.toOrigin(usaStockTick),
            comparison = usaStockTick.serialNumber
        )
        // cacheStatusMap is not updated here, so the status tick getHistory compares against stays
        // the one set at init or by later fetches.
        cacheDatabase.localCacheDao().insertHistory(localCacheData)
    }

    /**
     * Any exception from fromString is swallowed and replaced by a payload asking for zero rows
     * from sequence 0.
     */
    private fun String.asRequestPayload(): StockTickRequestPayload {
        return try {
            StockTickRequestPayload.fromString(this)
        } catch (e: Exception) {
            StockTickRequestPayload("", 0L, 0)
        }
    }

    private suspend fun registerWebSocketSource(key: InformationKey) {
        // 註冊websocket資料來源
        withContext(dispatcherProvider.compute()) {
            val config = configHelper.getConfigByKey(key)
            // The registrations run on the compute dispatcher while holding persistentMutex, so
            // they do not interleave with status map reads or writes. Each init call registers
            // this object once per source key in the config.
            persistentMutex.withLock {
                config.sources.forEach { sourceKey ->
                    webSocketDataSource.register(sourceKey, this@HistoryPersistentOtherQueryGetterImpl)
                }
            }
        }
    }

    /**
     * First-page flow, in order: delete expired rows, seed the status from what survived, fetch
     * from historyGetter, then save a new expiry time and store the rows. Seeding after deletion
     * keeps the status from pointing at a tick that was just deleted.
     */
    private suspend fun getHistoryForBegin(
        key: InformationKey,
        requestType: String,
        responseType: String,
        requestValue: StockTickRequestPayload,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return withContext(dispatcherProvider.compute()) {
            val config = configHelper.getConfigByKey(key)
            val columnNamesString = valueConverter.parseToString(config.columnNames)
            checkExpiredAndRemoveInvalidData(
                key = key,
                configVersion = config.version,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                requestValue = requestValue
            )
            initCacheStatus(
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                requestValue = requestValue,
                config = config
            )
            // 如果是剛開始就直接去執行使用原本註冊的callback來接收資料
            historyGetter.getOtherQuery(
                key = key,
                requestType = requestType,
                responseType = responseType,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            ).fold(
                onSuccess = { data ->
                    kotlin.runCatching {
                        // The expiry row is written only after historyGetter succeeds, so a failed
                        // first page leaves any earlier expiry row as it was.
                        saveExpiredTime(
                            key = key,
                            strategy = strategy,
                            config = config,
                            requestType = requestType,
                            responseType = responseType,
                            requestValue = requestValue
                        )
                        // Stores the fetched rows and returns the kept subset, possibly topped up
                        // from the cache; runCatching turns a failure in either step into a failed
                        // Result.
                        mapFromOtherSource(
                            data = data,
                            config = config,
                            requestType = requestType,
                            responseType = responseType,
                            requestValue = requestValue,
                            key = key,
                            processingSteps = processingSteps,
                            strategy = strategy
                        )
                    }
                },
                onFailure = {
                    Result.failure(it)
                }
            )
        }
    }

    /**
     * Decides whether this commodity's cached ticks are still valid. No expiry row at all counts
     * as expired; otherwise the time from getCommodityValidTimeUseCase is preferred over the
     * stored one.
     */
    private suspend fun checkExpiredAndRemoveInvalidData(
        key: InformationKey,
        configVersion: Int,
        columnNamesString: String,
        requestType: String,
        responseType: String,
        requestValue: StockTickRequestPayload
    ) {
        val localCacheExpiredHistory = cacheDatabase.cacheExpiredDao().queryHistory(
            version = configVersion,
            columnNamesString = columnNamesString,
            requestType = requestType,
            responseType = responseType,
            target = requestValue.commKey
        ).firstOrNull()
        val expiredTime = if (localCacheExpiredHistory == null) {
            null
        } else {
            // The use case is consulted only when an expiry row exists; if it fails or gives a
            // null time, the stored expiredTime is used.
            getCommodityValidTimeUseCase(
                key = key,
                target = requestValue.commKey
            ).getOrNull()?.expiredTime ?: localCacheExpiredHistory.expiredTime
        }
        // 檢查有沒有時間過期，如果過期就會把資料刪除
        val isExpired = expiredTime == null || expiredTime < timeProvider.utcTime().timeInMillis
        // Example: expiredTime 1000 and a current UTC time of 1500 give 1000 < 1500, so
        // deleteHistory is called for this version, column names, request and response types and
        // commodity; an expiredTime equal to now is still valid.
        if (isExpired) {
            // 資料過期，刪除資料
            cacheDatabase.localCacheDao().deleteHistory(
                version = configVersion,
                columnNamesString = columnNamesString,
                requestType = requestType,
                responseType = responseType,
                target = requestValue.commKey
            )
        }
    }

    /**
     * Takes one row from the DAO with Int.MAX_VALUE as the comparison bound and count 1, parses it
     * as a UsaStockTick and stores it as the status tick with hasEnough false.
     */
    private suspend fun initCacheStatus(
        columnNamesString: String,
        requestType: String,
        responseType: String,
        requestValue: StockTickRequestPayload,
        config: AdditionalInformationConfig
    ) {
        // 取最後一筆更新狀態
        val newCacheStatusMap = cacheDatabase.localCacheDao().queryHistory(
            version = config.version,
            columnNamesString = columnNamesString,
            requestType = requestType,
            responseType = responseType,
            comparison = Int.MAX_VALUE,
            target = requestValue.commKey,
            count = 1
        ).mapNotNull { data ->
            config.parser.parse(data.rawValue) as? UsaStockTick
        }.firstOrNull() ?: return
        // Reached only when a row parsed; otherwise the early return above leaves any existing
        // entry unchanged, including a hasEnough of true.
        persistentMutex.withLock {
            cacheStatusMap[requestValue.commKey] = CacheStatus(
                stockTick = newCacheStatusMap,
                hasEnough = false
            )
        }
    }

    /**
     * Expiry comes from getCommodityValidTimeUseCase when it succeeds with a non-null time,
     * otherwise from CacheTimeCalculator applied to the current UTC time and the strategy. It is
     * written for this commodity's version, column names and request and response types.
     */
    private suspend fun saveExpiredTime(
        key: InformationKey,
        strategy: CacheStrategy,
        config: AdditionalInformationConfig,
        requestType: String,
        responseType: String,
        requestValue: StockTickRequestPayload
    ) {
        val expiredTime = getCommodityValidTimeUseCase(
            key = key,
            target = requestValue.commKey
        ).getOrNull()?.expiredTime ?: cacheTimeCalculator.getExpiredTime(
            nowTime = timeProvider.utcTime(),
            strategy = strategy
        ).timeInMillis
        // 更新版本與過期時間
        cacheDatabase.cacheExpiredDao().insertHistory(
            CacheExpiredHistory(
                version = config.version,
                columnNames = config.columnNames,
                requestType = requestType,
                responseType = responseType,
                target = requestValue.commKey,
                expiredTime = expiredTime
            )
        )
    }

    /**
     * Stores a remote page and shapes the reply. Example with requireQuantity 50: 40 rows fetched
     * means hasEnough is set and the kept rows are returned; 50 fetched and 50 kept returns them
     * directly; 50 fetched but only 30 kept asks getHistoryFromLocal for the other 20.
     */
    private suspend fun mapFromOtherSource(
        data: List<AdditionalInformation>,
        config: AdditionalInformationConfig,
        requestType: String,
        responseType: String,
        requestValue: StockTickRequestPayload,
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        return withContext(dispatcherProvider.compute()) {
            // 0.存進db
            val newData = saveDataToLocal(
                data = data,
                config = config,
                requestType = requestType,
                responseType = responseType,
                requestValue = requestValue
            )
            // Tests the raw fetch size, not the filtered newData size: only a short remote page
            // marks the commodity as exhausted.
            return@withContext if (data.size < requestValue.requireQuantity) {
                // 取得的資料少於使用者需求的數量，代表沒有更舊的資料
                persistentMutex.withLock {
                    // An existing entry keeps its stockTick and only has hasEnough set; without an
                    // entry, the last fetched item becomes the stockTick, or null when it is not a
                    // UsaStockTick or the page was empty.
                    cacheStatusMap[requestValue.commKey] = cacheStatusMap[requestValue.commKey]?.copy(hasEnough = true) ?: CacheStatus(
                        stockTick = data.lastOrNull() as? UsaStockTick,
                        hasEnough = true
                    )
                }
                newData
            } else if (newData.size >= requestValue.requireQuantity) {
                // 存進資料庫的資料已足夠，直接回傳
                newData
            } else {
                // 不足的數量從本地補拿
                val middlePoint = (requestValue.requireQuantity) - (newData.size)
                // Only requireQuantity changes; startSeqNo stays as the caller sent it.
                val newRequestValue = requestValue.copy(requireQuantity = middlePoint)
                val newResult = getHistoryFromLocal(
                    key = key,
                    requestType = requestType,
                    responseType = responseType,
                    requestValue = newRequestValue,
                    value = newRequestValue.toJson(),
                    processingSteps = processingSteps,
                    strategy = strategy
                ).getOrThrow()
                // getHistoryFromLocal can call getHistoryFromOtherSource, which calls this method
                // again, so the local and remote paths call into each other.
                newData + newResult
            }
        }
    }

    /**
     * 從本地取得歷史紀錄
     */
    private suspend fun getHistoryFromLocal(
        key: InformationKey,
        requestType: String,
        responseType: String,
        requestValue: StockTickRequestPayload,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Reads up to requireQuantity rows from startSeqNo out of the local table and repairs the
        // page from historyGetter when it is empty, too short or broken. Rows that do not parse as
        // UsaStockTick are dropped before any count is taken.
        return withContext(dispatcherProvider.compute()) {
            kotlin.runCatching {
                val config = configHelper.getConfigByKey(key)
                val columnNamesString = valueConverter.parseToString(config.columnNames)
                // 先從資料庫拿取資料
                val result = cacheDatabase.localCacheDao().queryHistory(
                    version = config.version,
                    columnNamesString = columnNamesString,
                    requestType = requestType,
                    responseType = responseType,
                    comparison = requestValue.startSeqNo.toInt(),
                    target = requestValue.commKey,
                    count = requestValue.requireQuantity
                ).mapNotNull { data ->
                    // 解析要需要的類別
                    config.parser.parse(data.rawValue) as? UsaStockTick
                }
                when {
                    // 沒有拿到任何資料
                    result.isEmpty() -> {
                        // An empty local read drops the status, so later pages stop taking the
                        // cache branch, and the whole request goes to historyGetter.
                        persistentMutex.withLock {
                            cacheStatusMap.remove(requestValue.commKey)
                        }
                        // 去拿網路上的歷史紀錄
                        getHistoryFromOtherSource(
                            key = key,
                            requestType = requestType,
                            responseType = responseType,
                            requestValue = requestValue,
                            value = value,
                            processingSteps = processingSteps,
                            strategy = strategy
                        ).getOrThrow()
                    }
                    // 剛好拿到一筆
                    result.size == 1 -> {
                        // 需要超過一筆時，清除暫存狀態並從其他來源補拿其餘資料
                        if (requestValue.requireQuantity > 1) {
                            // Example: requireQuantity 10 with one cached row keeps that row and
                            // asks historyGetter for 9 more from the same startSeqNo; with
                            // requireQuantity 1 the single row is returned as is.
                            persistentMutex.withLock {
                                cacheStatusMap.remove(requestValue.commKey)
                            }
                            val newRequestValue = requestValue.copy(requireQuantity = requestValue.requireQuantity - 1)
                            val newData = getHistoryFromOtherSource(
                                key = key,
                                requestType = requestType,
                                responseType = responseType,
                                requestValue = newRequestValue,
                                value = newRequestValue.toJson(),
                                processingSteps = processingSteps,
                                strategy = strategy
                            ).getOrThrow()
                            result.plus(newData)
                        } else {
                            result
                        }
                    }
                    else -> {
                        // Rows may come back in either order; checkContinuity compares only
                        // neighbours, so a page counts as whole only when every adjacent pair
                        // passes the totalAmount test.
                        val checkContinuity = result.checkContinuity()
                        if (checkContinuity.first) {
                            // Example: 50 wanted and 30 continuous rows found, so 20 more are
                            // requested from historyGetter at the original startSeqNo and
                            // appended.
                            if (result.size < requestValue.requireQuantity) {
                                // 歷史資料不夠，反查網路
                                val newRequestValue = requestValue.copy(
                                    requireQuantity = requestValue.requireQuantity - result.size
                                )
                                val newData = getHistoryFromOtherSource(
                                    key = key,
                                    requestType = requestType,
                                    responseType = responseType,
                                    requestValue = newRequestValue,
                                    value = newRequestValue.toJson(),
                                    processingSteps = processingSteps,
                                    strategy = strategy
                                ).getOrThrow()
                                result.plus(newData)
                            } else {
                                result
                            }
                        } else {
                            // 不連續
                            val cacheDataIndex = checkContinuity.second
                            // "從上一筆斷開的資料" 後面的資料可能是較新的或較舊的
                            // 因此找出哪一個是比較舊的資料
                            val before = result[cacheDataIndex - 1]
                            val next = result[cacheDataIndex]
                            // before > next uses UsaStockTick's own ordering. The smaller of the
                            // two neighbours at the break becomes the status tick, and the larger
                            // one's serial number becomes the start of the remote request below.
                            val isBeforeNewer = before > next
                            // 設定cache資料狀態，重新請求時要用
                            val newCacheStatus = result[if (isBeforeNewer) {
                                cacheDataIndex
                            } else {
                                cacheDataIndex - 1
                            }]
                            // An existing entry gets only its stockTick replaced and keeps its
                            // hasEnough; a new entry starts with hasEnough false.
                            persistentMutex.withLock {
                                cacheStatusMap[requestValue.commKey] = cacheStatusMap[requestValue.commKey]?.copy(
                                    stockTick = newCacheStatus
                                ) ?: CacheStatus(
                                    stockTick = newCacheStatus,
                                    hasEnough = false
                                )
                            }
                            // Only rows before the break are kept. Example: 50 wanted and a break
                            // at index 20 keep rows 0 to 19 and ask historyGetter for the other
                            // 30.
                            val rowsBeforeGap = result.subList(fromIndex = 0, toIndex = cacheDataIndex)
                            if (rowsBeforeGap.size >= requestValue.requireQuantity) {
                                // 歷史從A到B中間少了一截，但是現有的資料足夠
                                rowsBeforeGap
                            } else {
                                val middlePoint = (requestValue.requireQuantity) - (rowsBeforeGap.size)
                                val startSeqNo = when {
                                    isBeforeNewer -> before.serialNumber
                                    else -> next.serialNumber
                                }
                                val newRequestValue = requestValue.copy(
                                    startSeqNo = startSeqNo,
                                    requireQuantity = middlePoint
                                )
                                rowsBeforeGap + getHistoryFromOtherSource(
                                    key = key,
                                    requestType = requestType,
                                    responseType = responseType,
                                    requestValue = newRequestValue,
                                    value = newRequestValue.toJson(),
                                    processingSteps = processingSteps,
                                    strategy = strategy
                                ).getOrThrow()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes fetched ticks to the local table and returns those written. When a status tick
     * exists, only items smaller than it under UsaStockTick's ordering are kept; equal or larger
     * ones are neither stored nor returned. Items that are not UsaStockTick are dropped.
     */
    private suspend fun saveDataToLocal(
        data: List<AdditionalInformation>,
        config: AdditionalInformationConfig,
        requestType: String,
        responseType: String,
        requestValue: StockTickRequestPayload
    ): List<UsaStockTick> {
        return withContext(dispatcherProvider.compute()) {
            val cacheStatus = persistentMutex.withLock {
                cacheStatusMap[requestValue.commKey]
            }
            // 有暫存資料時，只保留比暫存資料更舊的資料
            val newData = data.filterIsInstance<UsaStockTick>().filter {
                cacheStatus?.stockTick == null || it < cacheStatus.stockTick
            }
            val localCacheDataArray = newData.map { result ->
                LocalCacheHistory(
                    version = config.version,
                    columnNames = config.columnNames,
                    requestType = requestType,
                    responseType = responseType,
                    target = requestValue.commKey,
                    rawValue = config.parser.toOrigin(result),
                    comparison = result.serialNumber
                )
            }
            // 儲存歷史資料到本地
            cacheDatabase.localCacheDao().insertHistory(*localCacheDataArray.toTypedArray())
            // The returned list is the filtered one and can be shorter than data, which is why
            // mapFromOtherSource compares both sizes.
            newData
        }
    }

    /**
     * Fetches through historyGetter on the compute dispatcher and, on success, hands the rows to
     * mapFromOtherSource to store them and update the status.
     */
    private suspend fun getHistoryFromOtherSource(
        key: InformationKey,
        requestType: String,
        responseType: String,
        requestValue: StockTickRequestPayload,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return withContext(dispatcherProvider.compute()) {
            val config = configHelper.getConfigByKey(key)
            val data = historyGetter.getOtherQuery(
                key = key,
                requestType = requestType,
                responseType = responseType,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy
            )
            // onSuccess returns the original Result, so callers get historyGetter's list as
            // fetched and the list built by mapFromOtherSource is not used; an exception thrown
            // inside it leaves this method and is caught by the caller's runCatching.
            data.onSuccess {
                mapFromOtherSource(
                    data = it,
                    config = config,
                    requestType = requestType,
                    responseType = responseType,
                    requestValue = requestValue,
                    key = key,
                    processingSteps = processingSteps,
                    strategy = strategy
                )
            }
        }
    }

    /**
     * 計算資料是否有連續性
     * Pair.first = 是否有連續性
     * Pair.second = 從第幾筆斷開
     */
    private fun List<UsaStockTick>.checkContinuity(): Pair<Boolean, Int> {
        // Walks adjacent pairs from index 1; an empty or single-element list never enters the loop
        // and counts as continuous.
        var i = 1
        while (i <= lastIndex) {
            val before = this[i - 1]
            val next = this[i]
            // Each pair is put in descending order by UsaStockTick's ordering before testing, so
            // the list can be sorted either way.
            val isContinuity = if (before > next) {
                isContinuity(
                    beforeCache = before,
                    afterCache = next
                )
            } else {
                isContinuity(
                    beforeCache = next,
                    afterCache = before
                )
            }
            when (isContinuity) {
                // Gives the index of the second element of the first broken pair, which
                // getHistoryFromLocal uses as the end of the kept prefix. Example: a gap between
                // indices 1 and 2 gives Pair(false, 2).
                false -> return Pair(false, i)
                true -> {}
            }
            i++
        }
        // second is -1 here, and getHistoryFromLocal reads second only when first is false.
        return Pair(true, -1)
    }

    /**
     * Two ticks are adjacent when the larger one's totalAmount minus the smaller one's totalAmount
     * equals the larger one's amount. Example: totalAmount 1000 with amount 30 followed by
     * totalAmount 970 passes, while 960 counts as a gap.
     */
    private fun isContinuity(
        beforeCache: UsaStockTick,
        afterCache: UsaStockTick,
    ): Boolean {
        // A missing totalAmount on either tick, or a missing amount on the larger one, counts as a
        // gap.
        val beforeTotalAmount = beforeCache.totalAmount ?: return false
        val afterTotalAmount = afterCache.totalAmount ?: return false
        val amount = beforeCache.amount ?: return false
        return beforeTotalAmount - afterTotalAmount == amount
    }
}
