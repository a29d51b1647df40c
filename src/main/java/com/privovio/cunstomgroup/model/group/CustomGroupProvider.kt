/*
 * Manages a user's stock groups and the stocks in them for the market chosen by
 * customGroupSetting, keeping a local cache in step with the remote API. Reads return the cached
 * groups while the cache is valid and otherwise fetch them from the server and store them in the
 * cache. Each change first builds the intended new group state from the cached copy, sends it
 * through iCustomGroupApi, and updates the cache only when the server reports isTaskSuccess. The
 * outcome goes to the optional analytics listener, and the method returns every cached group of
 * the current market. Stock-level operations read the group from the cache first, so groups should
 * be loaded before they are edited.
 */
package com.privovio.cunstomgroup.model.group

import com.privovio.backend2.customgroup.service.api.common.CustomGroupType
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.cunstomgroup.model.group.analytics.CustomGroupProviderAnalyticsListener
import com.privovio.cunstomgroup.model.group.cache.CustomGroupCache
import com.privovio.cunstomgroup.model.group.cache.CustomGroupCacheInMemoryImpl
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting
import com.privovio.cunstomgroup.model.setting.GroupType
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Unless a cache or dispatcher is passed in, uses CustomGroupCacheInMemoryImpl.instance and
 * DefaultDispatcherProvider; tests can inject their own.
 */
class CustomGroupProvider(
    internal val iCustomGroupApi: ICustomGroupApi,
    internal val customGroupSetting: CustomGroupSetting,
    internal val cache: CustomGroupCache = CustomGroupCacheInMemoryImpl.instance,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
): ICustomGroupProvider {

    /**
     * Every change reports through a safe call, so leaving this null just turns analytics off and
     * does not affect results.
     */
    override var analyticsListener: CustomGroupProviderAnalyticsListener? = null

    // 非阻塞鎖
    private val mutex = Mutex()

    enum class ErrorCode {
        NETWORK,
        SERVER,
        AUTHTOKEN_IN_VALID,
        ARGUMENT_INVALID
    }

    @Deprecated("Not use pageType to determine the data flow")
    enum class PageType {
        MAIN, //主頁
        EDIT_CUSTOMGROUP, //更新自選股資料
        SEARCH //搜尋頁
    }

    override fun getVersionCode(): Int = cache.getVersionCode()

    /**
     * Blocks the calling thread with runBlocking until the cache read on the compute dispatcher
     * finishes, and ignores cache validity, so it may return stale or empty data.
     */
    override fun getCacheData(): List<CustomGroupData> = runBlocking(dispatcher.compute()) {
            cache.getAll(customGroupSetting.groupType.marketType)
        }

    /**
     * Returns a failed Result, not a thrown exception, when the server fetch fails; the whole
     * check-then-fetch runs inside the mutex so a waiting caller sees the cache the first one
     * filled.
     */
    override suspend fun getCustomGroupDataList(): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            mutex.withLock {
                runCatching {
                    // 快取有效時直接使用快取，否則向伺服器重新取得
                    if (isCacheValid()) {
                        cache.getAll(customGroupSetting.groupType.marketType)
                    } else {
                        // Rethrowing inside runCatching turns the fetch failure back into a failed
                        // Result carrying the same exception.
                        fetchCustomGroupFromServer().getOrElse {
                            throw it
                        }
                    }
                }
            }
        }
    }

    /**
     * Validity is judged by the cache against the current wall-clock time in milliseconds.
     */
    override fun isCacheValid(): Boolean {
        return cache.isCacheValid(time = System.currentTimeMillis())
    }

    /**
     * Always reports no change, whatever the cache or server holds.
     */
    override fun hasDataChange(): Boolean {
        return false
    }

    override suspend fun clearData() {
        cache.reset()
    }

    /**
     * Skips both the validity check and the mutex, so it always hits the server even when the
     * cache is fresh.
     */
    override suspend fun refreshCacheFromServer(): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            fetchCustomGroupFromServer()
        }
    }

    /**
     * On success the fetched list is inserted under the current market type and also returned as
     * is; on failure the cache is left untouched.
     */
    override suspend fun fetchCustomGroupFromServer(): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            iCustomGroupApi.fetchCustomGroupFromServer(groupType)
                .onSuccess {
                    cache.insert(
                        customGroupSetting.groupType.marketType,
                        it
                    )
                }
        }
    }

    /**
     * The server assigns the docNo; the new group starts with an empty stock list and is inserted
     * into the cache before the whole market list is read back.
     */
    override suspend fun addCustomGroup(docName: String): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            // mapCatching turns any exception thrown while updating the cache or notifying the
            // listener into a failed Result, which then also reaches onFailure below.
            iCustomGroupApi.addCustomGroup(groupType, docName).mapCatching { addCustomGroupResult ->
                val data = CustomGroupData(docNo = addCustomGroupResult.docNo, docName = docName, stockList = emptyList())
                cache.insert(customGroupSetting.groupType.marketType, data)
                val customGroupDataList = cache.getAll(customGroupSetting.groupType.marketType)
                analyticsListener?.addCustomGroup(docNo = data.docNo, docName = data.docName, throwable = null)
                customGroupDataList
            }.onFailure {
                // On failure docNo is unknown, so analytics gets null for it alongside the
                // requested name.
                analyticsListener?.addCustomGroup(docNo = null, docName = docName, throwable = it)
            }
        }
    }

    /**
     * Unlike the other calls, this one sends only docNo with no group type.
     */
    override suspend fun deleteCustomGroup(docNo: String): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            iCustomGroupApi.deleteCustomGroup(docNo).mapCatching { deleteCustomGroupResult ->
                when {
                    // A reply that arrives but has isTaskSuccess false still yields a successful
                    // Result: the cache keeps the group, analytics gets an IllegalStateException,
                    // and the caller gets the unchanged list.
                    deleteCustomGroupResult.isTaskSuccess -> {
                        cache.delete(docNo)
                        analyticsListener?.deleteCustomGroup(docNo = docNo, throwable = null)
                    }
                    else -> {
                        analyticsListener?.deleteCustomGroup(docNo = docNo, throwable = IllegalStateException("刪除群組失敗"))
                    }
                }
                cache.getAll(customGroupSetting.groupType.marketType)
            }.onFailure {
                analyticsListener?.deleteCustomGroup(docNo = docNo, throwable = it)
            }
        }
    }

    /**
     * Sends the cached group objects in the requested order; no analytics event is sent for this
     * operation.
     */
    override suspend fun sortCustomGroup(docNoList: List<String>): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            iCustomGroupApi.sortCustomGroup(groupType, docNoList.map { cache.get(it) }).mapCatching { sortCustomGroupResult ->
                val marketType = customGroupSetting.groupType.marketType
                if (sortCustomGroupResult.isTaskSuccess) {
                    val groups = cache.getAll(marketType)
                    // Rebuilds the order from the cached groups; a docNo not found among them is
                    // dropped, e.g. docNoList [B, A, X] with cached A and B gives [B, A].
                    val sortedGroups = docNoList.mapNotNull { sortedDocNo ->
                        groups.find { it.docNo == sortedDocNo }
                    }
                    cache.insert(marketType, sortedGroups)
                }
                // Read back after the insert so the caller sees whatever order the cache now
                // holds, or the old order if the server declined.
                cache.getAll(marketType)
            }
        }
    }

    override suspend fun renameCustomGroup(
        docNo: String,
        newDocName: String
    ): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            // Captured before the call so that every analytics event, whether the rename
            // succeeded, was declined or failed, reports the name as it was.
            val oldCustomGroupData = cache.get(docNo)
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            iCustomGroupApi.renameCustomGroup(
                groupType = groupType,
                data = oldCustomGroupData,
                newDocName = newDocName
            ).mapCatching { renameCustomGroupResult ->
                if (renameCustomGroupResult.isTaskSuccess) {
                    // The cache gets the new name only when the server confirms it.
                    cache.updateName(docNo, newDocName)
                    analyticsListener?.renameCustomGroup(
                        docNo = docNo,
                        oldDocName = oldCustomGroupData.docName,
                        newDocName = newDocName,
                        throwable = null
                    )
                } else {
                    analyticsListener?.renameCustomGroup(
                        docNo = docNo,
                        oldDocName = oldCustomGroupData.docName,
                        newDocName = newDocName,
                        throwable = IllegalStateException("修改群組名稱錯誤")
                    )
                }
                cache.getAll(customGroupSetting.groupType.marketType)
            }.onFailure {
                analyticsListener?.renameCustomGroup(
                    docNo = docNo,
                    oldDocName = oldCustomGroupData.docName,
                    newDocName = newDocName,
                    throwable = it
                )
            }
        }
    }

    override suspend fun addStockInGroup(
        docNo: String,
        commKey: String
    ): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val oldCustomGroupData = cache.get(docNo)
            // Appends at the end without a duplicate check, e.g. stockList ["2330"] plus "2330"
            // becomes ["2330", "2330"].
            val newStockList = oldCustomGroupData.stockList + commKey
            val newCustomGroupData = oldCustomGroupData.copy(stockList = newStockList)
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            // The server receives the whole new stock list, not just the added key.
            iCustomGroupApi.addStockInGroup(
                groupType = groupType,
                newGroupData = newCustomGroupData
            ).mapCatching { addStockInCustomGroupResult ->
                if (addStockInCustomGroupResult.isTaskSuccess) {
                    // Writes the locally computed list rather than anything returned by the
                    // server, so cache and request stay identical.
                    cache.updateStocks(
                        docNo,
                        newStockList
                    )
                    analyticsListener?.addStockInGroup(
                        docNo = docNo,
                        commKey = commKey,
                        throwable = null
                    )
                } else {
                    analyticsListener?.addStockInGroup(
                        docNo = docNo,
                        commKey = commKey,
                        throwable = IllegalStateException("群組新增股票失敗")
                    )
                }
                cache.getAll(customGroupSetting.groupType.marketType)
            }.onFailure {
                analyticsListener?.addStockInGroup(
                    docNo = docNo,
                    commKey = commKey,
                    throwable = it
                )
            }
        }
    }

    /**
     * Same flow as addStockInGroup but for several keys, reusing the same API call with the full
     * list.
     */
    override suspend fun addStockListInGroup(
        docNo: String,
        commKeyList: List<String>
    ): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val oldCustomGroupData = cache.get(docNo)
            // Appends in the given order, e.g. ["A"] plus ["B", "C"] becomes ["A", "B", "C"]; keys
            // already present are not filtered out.
            val newStockList = oldCustomGroupData.stockList + commKeyList
            val newCustomGroupData = oldCustomGroupData.copy(stockList = newStockList)
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            iCustomGroupApi.addStockInGroup(
                groupType = groupType,
                newGroupData = newCustomGroupData
            ).mapCatching { addStockInCustomGroupResult ->

                if (addStockInCustomGroupResult.isTaskSuccess) {
                    cache.updateStocks(
                        docNo,
                        newStockList
                    )
                    analyticsListener?.addStockListInGroup(
                        docNo = docNo,
                        commKeyList = commKeyList,
                        throwable = null
                    )
                } else {
                    analyticsListener?.addStockListInGroup(
                        docNo = docNo,
                        commKeyList = commKeyList,
                        throwable = IllegalStateException("群組新增多檔股票失敗")
                    )
                }
                cache.getAll(customGroupSetting.groupType.marketType)
            }.onFailure {
                analyticsListener?.addStockListInGroup(
                    docNo = docNo,
                    commKeyList = commKeyList,
                    throwable = it
                )
            }
        }
    }

    override suspend fun deleteStockInGroup(
        docNo: String,
        commKey: String
    ): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val oldCustomGroupData = cache.get(docNo)
            // Subtracting one element removes only its first occurrence, e.g. ["A", "B", "A"]
            // minus "A" becomes ["B", "A"]; an absent key leaves the list unchanged.
            val newStockList = oldCustomGroupData.stockList - commKey
            val newCustomGroupData = oldCustomGroupData.copy(stockList = newStockList)
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            // Removal is also sent as the full remaining list for the group.
            iCustomGroupApi.deleteStockInGroup(
                groupType = groupType,
                newGroupData = newCustomGroupData
            ).mapCatching { deleteStockInCustomGroupResult ->
                if (deleteStockInCustomGroupResult.isTaskSuccess) {
                    cache.updateStocks(
                        docNo,
                        newStockList
                    )
                    analyticsListener?.deleteStockInGroup(
                        docNo = docNo,
                        commKey = commKey,
                        throwable = null
                    )
                } else {
                    analyticsListener?.deleteStockInGroup(
                        docNo = docNo,
                        commKey = commKey,
                        throwable = IllegalStateException("群組移除股票失敗")
                    )
                }
                cache.getAll(customGroupSetting.groupType.marketType)
            }.onFailure {
                analyticsListener?.deleteStockInGroup(
                    docNo = docNo,
                    commKey = commKey,
                    throwable = it
                )
            }
        }
    }

    override suspend fun deleteStockListInGroup(
        docNo: String,
        commKeyList: List<String>
    ): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            val oldCustomGroupData = cache.get(docNo)
            // Subtracting a list removes every occurrence of each listed key, e.g. ["A", "B", "A",
            // "C"] minus ["A"] becomes ["B", "C"].
            val newStockList = oldCustomGroupData.stockList - commKeyList
            val newCustomGroupData = oldCustomGroupData.copy(stockList = newStockList)
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            iCustomGroupApi.deleteStockInGroup(
                groupType = groupType,
                newGroupData = newCustomGroupData
            ).mapCatching { deleteStockInCustomGroupResult ->
                if (deleteStockInCustomGroupResult.isTaskSuccess) {
                    cache.updateStocks(
                        docNo,
                        newStockList
                    )
                    analyticsListener?.deleteStockListInGroup(
                        docNo = docNo,
                        commKeys = commKeyList,
                        throwable = null
                    )
                } else {
                    analyticsListener?.deleteStockListInGroup(
                        docNo = docNo,
                        commKeys = commKeyList,
                        throwable = IllegalStateException("群組移除多檔股票失敗")
                    )
                }
                cache.getAll(customGroupSetting.groupType.marketType)
            }.onFailure {
                analyticsListener?.deleteStockListInGroup(
                    docNo = docNo,
                    commKeys = commKeyList,
                    throwable = it
                )
            }
        }
    }

    /**
     * stockList replaces the group's list wholesale; nothing checks that it holds the same keys as
     * before, so it can also add or drop stocks.
     */
    override suspend fun sortStockInGroup(
        docNo: String,
        stockList: List<String>
    ): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            // The old list is kept so analytics can report both the previous and the requested
            // order.
            val oldCustomGroupData = cache.get(docNo)
            val newCustomGroupData = oldCustomGroupData.copy(stockList = stockList)
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            iCustomGroupApi.sortStockInGroup(
                groupType = groupType,
                newGroupData = newCustomGroupData
            ).mapCatching { sortStockInCustomGroupResult ->

                if (sortStockInCustomGroupResult.isTaskSuccess) {
                    cache.updateStocks(
                        docNo,
                        stockList
                    )
                    analyticsListener?.sortStockInGroup(
                        docNo = docNo,
                        fromCommKeys = oldCustomGroupData.stockList,
                        toCommKeys = stockList,
                        throwable = null
                    )
                } else {
                    analyticsListener?.sortStockInGroup(
                        docNo = docNo,
                        fromCommKeys = oldCustomGroupData.stockList,
                        toCommKeys = stockList,
                        throwable = IllegalStateException("排序群組內股票失敗")
                    )
                }
                cache.getAll(customGroupSetting.groupType.marketType)
            }.onFailure {
                analyticsListener?.sortStockInGroup(
                    docNo = docNo,
                    fromCommKeys = oldCustomGroupData.stockList,
                    toCommKeys = stockList,
                    throwable = it
                )
            }
        }
    }

    override suspend fun transferStockToAnotherGroup(
        fromNo: String,
        toNo: String,
        commKey: String
    ): Result<List<CustomGroupData>> {
        return withContext(dispatcher.compute()) {
            // Both groups are read from the cache before the request is built.
            val oldCustomGroupData = cache.get(fromNo)
            val newTargetGroupData = cache.get(toNo)
            // Removes the first occurrence of the key from the source group and appends it to the
            // target, e.g. from ["A", "B"] and to ["C"] with key "A" become ["B"] and ["C", "A"].
            val newOldCustomGroupData = oldCustomGroupData.copy(stockList = oldCustomGroupData.stockList - commKey)
            val newTargetCustomGroupData = newTargetGroupData.copy(stockList = newTargetGroupData.stockList + commKey)
            val groupType = mapToCustomGroupType(customGroupSetting.groupType)
            // Both updated groups go to the server in one request, so the move either succeeds or
            // is declined as a whole.
            iCustomGroupApi.transferStockToAnotherGroup(
                groupType = groupType,
                fromGroup = newOldCustomGroupData,
                toGroup = newTargetCustomGroupData
            ).mapCatching { transferStockToAnotherCustomGroupResult ->

                if (transferStockToAnotherCustomGroupResult.isTaskSuccess) {
                    // The cache repeats the move by key itself instead of storing the two lists
                    // computed above.
                    cache.transferStocksToAnotherGroup(
                        oldDocNo = fromNo,
                        targetDocNo = toNo,
                        stockId = commKey
                    )
                    analyticsListener?.transferStockToAnotherGroup(
                        oldDocNo = fromNo,
                        targetDocNo = toNo,
                        commKey = commKey,
                        throwable = null
                    )
                } else {
                    analyticsListener?.transferStockToAnotherGroup(
                        oldDocNo = fromNo,
                        targetDocNo = toNo,
                        commKey = commKey,
                        throwable = IllegalStateException("在群組間移動股票失敗")
                    )
                }
                cache.getAll(customGroupSetting.groupType.marketType)
            }.onFailure {
                analyticsListener?.transferStockToAnotherGroup(
                    oldDocNo = fromNo,
                    targetDocNo = toNo,
                    commKey = commKey,
                    throwable = it
                )
            }
        }
    }

    /**
     * The when is exhaustive with no else branch, so adding a GroupType value will not compile
     * until it is mapped here.
     */
    private fun mapToCustomGroupType(groupType: GroupType): CustomGroupType {
        return when(groupType) {
            GroupType.Tw -> CustomGroupType.Stock
            GroupType.Us -> CustomGroupType.UsStock
        }
    }
}
