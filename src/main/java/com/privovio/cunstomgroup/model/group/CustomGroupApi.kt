/*
 * Implements ICustomGroupApi against a remote service reached through CustomGroup2Web, turning
 * each web Result into a Result of a small value object. Every public method moves to the
 * dispatcher from dispatcher.compute() and runs its server calls under one shared Mutex, so calls
 * on one instance run one at a time. Edits send whole groups (id, name, market type, stock list)
 * exactly as the caller built them, so callers prepare the new state and this class only stores
 * it. Failures become CustomGroupApiErrorException, tagged with an API entry for the action and an
 * ErrorCode: NETWORK for HttpException, SERVER otherwise.
 */
package com.privovio.cunstomgroup.model.group

import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.customgroup.service.api.common.CustomGroupType
import com.privovio.backend2.customgroup2.service.CustomGroup2Web
import com.privovio.backend2.customgroup2.service.api.data.CustomGroup
import com.privovio.backend2.customgroup2.service.api.data.DocMarketType
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.cunstomgroup.model.group.CustomGroupProvider.ErrorCode
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.group.vo.AddCustomGroup
import com.privovio.cunstomgroup.model.group.vo.AddStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.DeleteCustomGroup
import com.privovio.cunstomgroup.model.group.vo.DeleteStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.RenameCustomGroup
import com.privovio.cunstomgroup.model.group.vo.SortCustomGroup
import com.privovio.cunstomgroup.model.group.vo.SortStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.TransferStockToAnotherCustomGroup
import com.privovio.integration.R
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * default custom group api
 *
 * @param web custom group website
 * @param dispatcher coroutine dispatcher
 */
class CustomGroupApi(
    private val web: CustomGroup2Web,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : ICustomGroupApi {
    /**
     * Shared by every public method, so at most one fetch or edit of this instance talks to the
     * server at a time; a waiting caller suspends instead of blocking a thread. A fetch therefore
     * sees the result of any edit that took the lock first. kotlinx Mutex is not reentrant, so
     * code already inside withLock must not call another public method of this class.
     */
    private val actionMutex = Mutex()

    /**
     * fetch custom group from server.
     *
     * @param groupType group type
     * - All: 全部
     * - Stock: 股票
     * - Warrant: 權證
     * - UsStock: 美股
     * - Bond：債
     * - Broker: 券商分點
     *
     * @return custom group list model.
     */
    override suspend fun fetchCustomGroupRefreshCache(groupType: CustomGroupType): Result<List<CustomGroupData>> {
        // Only delegates to fetchCustomGroupFromServer, so it returns the same server data and
        // error tagging (FetchCustomGroupFromServer); it reads no local cache itself. The nested
        // withContext on the same dispatcher adds no second thread switch.
        return withContext(dispatcher.compute()) {
            // The mutex is taken inside the delegated call, not here.
            fetchCustomGroupFromServer(groupType)
        }
    }

    /**
     * fetch custom group from server.
     *
     * @param groupType group type
     * @return custom group list model.
     */
    override suspend fun fetchCustomGroupFromServer(groupType: CustomGroupType): Result<List<CustomGroupData>> {
        // Takes the lock before reading so it cannot interleave with an edit still being sent; the
        // result is the server's groups for the given type, ordered by the user's saved
        // configuration.
        return withContext(dispatcher.compute()) {
            actionMutex.withLock {
                // Converts the UI-side group type to the web's DocMarketType before the request;
                // see asDocMarketType for the mapping.
                val marketType = groupType.asDocMarketType()

                // The web call reports failure through its Result instead of throwing, so
                // getOrElse is the only place an error of this step is seen.
                val customGroups = web.getCustomGroup(docMarketType = marketType)
                    .getOrElse {
                        // return@withLock leaves the locked block early with a failure Result, so
                        // the configuration request is never sent when the group request fails.
                        return@withLock dealFetchCustomGroupFromServerError(it)
                    }

                // Second request, for the user configuration that holds the group order; if it
                // fails, the groups already fetched are discarded and the whole fetch fails.
                val customGroupConfiguration = web.getUserConfiguration().getOrElse {
                    // Same early exit and same error tagging as for the group request, so callers
                    // cannot tell which of the two requests failed except through the wrapped
                    // throwable.
                    return@withLock dealFetchCustomGroupFromServerError(it)
                }

                // Groups for which CustomGroupData.migrate returns null are dropped. The result is
                // then ordered by customGroupOrders: groups with an entry come first by ascending
                // value, groups without one follow, keeping server order because sortedWith is
                // stable. Example: orders {A=2, B=1} and server groups A, B, C give B, A, C. A
                // null customGroupOrders keeps server order.
                val customGroupData = customGroups.mapNotNull {
                    CustomGroupData.migrate(it)
                }

                // 排序
                val sortedListByConfig =
                    customGroupConfiguration.customGroupOrders?.let { availableOrders ->
                        customGroupData.sortedWith(
                            compareBy<CustomGroupData> { availableOrders[it.docNo] == null }
                                .thenBy { availableOrders[it.docNo] }
                        )
                    } ?: customGroupData

                // Success holds the possibly empty list; an empty server answer is a success, not
                // an error.
                Result.success(sortedListByConfig)
            }
        }
    }

    /**
     * Maps a failure of either fetch request to a failed Result tagged FetchCustomGroupFromServer.
     * Retrofit's HttpException (a non-2xx response) becomes NETWORK; ServerException,
     * EmptyBodyException and any other Throwable become SERVER.
     */
    private fun dealFetchCustomGroupFromServerError(error: Throwable): Result<List<CustomGroupData>> {
        val apiError = when (error) {
            is HttpException -> {
                // The original error is kept as throwable so callers can still inspect the cause.
                CustomGroupApiErrorException(
                    action = API.FetchCustomGroupFromServer,
                    errorCode = ErrorCode.NETWORK,
                    throwable = error
                )
            }

            is ServerException, is EmptyBodyException -> {
                // ServerException and EmptyBodyException are named on their own here, though they
                // get the same code as the else branch.
                CustomGroupApiErrorException(
                    action = API.FetchCustomGroupFromServer,
                    errorCode = ErrorCode.SERVER,
                    throwable = error
                )
            }

            else -> {
                // Fallback: any unlisted error, including I/O failures that are not HttpException,
                // is reported as SERVER.
                CustomGroupApiErrorException(
                    action = API.FetchCustomGroupFromServer,
                    errorCode = ErrorCode.SERVER,
                    throwable = error
                )
            }
        }
        // Returns a failure instead of throwing, matching the Result style of the public methods.
        return Result.failure(apiError)
    }

    /**
     * add custom group to server
     *
     * @param groupType group type
     * @param docName name of new custom group
     * @return model of added custom group
     */
    override suspend fun addCustomGroup(
        groupType: CustomGroupType,
        docName: String
    ): Result<AddCustomGroup> {
        // Creates a group on the server; on success the new id comes from the server response
        // while the name is echoed from the argument, not read back.
        return withContext(dispatcher.compute()) {
            actionMutex.withLock {
                val marketType = groupType.asDocMarketType()
                // The name is sent as given; this method does not trim it, check it for blanks or
                // check it against existing names.
                web.createCustomGroup(
                    docName = docName,
                    docMarketType = marketType
                ).fold(
                    onSuccess = {
                        Result.success(AddCustomGroup(docNo = it.id, docName = docName))
                    },
                    onFailure = {
                        val apiError = when (it) {
                            is HttpException -> {
                                // Same error mapping as the fetch, tagged AddCustomGroup; every
                                // CustomGroupApiErrorException built below carries the original
                                // throwable in the same way.
                                CustomGroupApiErrorException(
                                    action = API.AddCustomGroup,
                                    errorCode = ErrorCode.NETWORK,
                                    throwable = it
                                )
                            }

                            is ServerException, is EmptyBodyException -> {
                                CustomGroupApiErrorException(
                                    action = API.AddCustomGroup,
                                    errorCode = ErrorCode.SERVER,
                                    throwable = it
                                )
                            }

                            else -> {
                                CustomGroupApiErrorException(
                                    action = API.AddCustomGroup,
                                    errorCode = ErrorCode.SERVER,
                                    throwable = it
                                )
                            }
                        }
                        Result.failure(apiError)
                    }
                )
            }
        }
    }

    /**
     * delete custom group from server
     *
     * @param docNo custom group id
     * @return model of deleted custom group.
     */
    override suspend fun deleteCustomGroup(docNo: String): Result<DeleteCustomGroup> {
        // Deletes by id only, so no group type is needed; success echoes docNo with isSuccessful =
        // true.
        return withContext(dispatcher.compute()) {
            actionMutex.withLock {
                // Whether deleting an unknown id fails is decided by the server; any web failure
                // is mapped below, tagged DeleteCustomGroup.
                web.deleteCustomGroup(id = docNo)
                    .fold(
                        onSuccess = {
                            Result.success(DeleteCustomGroup(isSuccessful = true, docNo = docNo))
                        },
                        onFailure = {
                            val apiError = when (it) {
                                is HttpException -> {
                                    // HttpException means the server answered with an error
                                    // status; it is still reported as NETWORK.
                                    CustomGroupApiErrorException(
                                        action = API.DeleteCustomGroup,
                                        errorCode = ErrorCode.NETWORK,
                                        throwable = it
                                    )
                                }

                                is ServerException, is EmptyBodyException -> {
                                    CustomGroupApiErrorException(
                                        action = API.DeleteCustomGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }

                                else -> {
                                    CustomGroupApiErrorException(
                                        action = API.DeleteCustomGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }
                            }
                            Result.failure(apiError)
                        }
                    )
            }
        }
    }

    /**
     * sort custom group
     *
     * @param groupType custom group type
     * @param newDataList new order list
     * @return sorted order list
     */
    override suspend fun sortCustomGroup(
        groupType: CustomGroupType,
        newDataList: List<CustomGroupData>
    ): Result<SortCustomGroup> {
        // Saves a new group order by sending every group in the order given. Example: newDataList
        // [B, A] sends groups B then A and, on success, returns docNoList [B's id, A's id].
        return withContext(dispatcher.compute()) {
            actionMutex.withLock {
                val docMarketType = groupType.asDocMarketType()
                // Each group is rebuilt with its current name and stocks, so the list must carry
                // up-to-date stock lists or the saved groups would be replaced by stale ones. An
                // empty list sends an empty list.
                val customGroups = newDataList.map {
                    CustomGroup(
                        id = it.docNo,
                        docName = it.docName,
                        docMarketType = docMarketType,
                        stockList = it.stockList
                    )
                }

                // Order is stored through updateConfiguration rather than per-group updates;
                // fetchCustomGroupFromServer later reads it back as customGroupOrders. Failures
                // are tagged SortCustomGroup.
                web.updateConfiguration(customGroups)
                    .fold(
                        onSuccess = {
                            val newOrderIds = customGroups.map { customGroup ->
                                customGroup.id
                            }
                            Result.success(
                                SortCustomGroup(
                                    isSuccessful = true,
                                    docNoList = newOrderIds
                                )
                            )
                        },
                        onFailure = {
                            val apiError = when (it) {
                                is HttpException -> {
                                    // Mapping matches the other actions: HttpException to NETWORK,
                                    // everything else to SERVER.
                                    CustomGroupApiErrorException(
                                        action = API.SortCustomGroup,
                                        errorCode = ErrorCode.NETWORK,
                                        throwable = it
                                    )
                                }

                                is ServerException, is EmptyBodyException -> {
                                    CustomGroupApiErrorException(
                                        action = API.SortCustomGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }

                                else -> {
                                    CustomGroupApiErrorException(
                                        action = API.SortCustomGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }
                            }
                            Result.failure(apiError)
                        }
                    )
            }
        }
    }

    /**
     * edit custom group name
     *
     * @param data old data
     * @param newDocName new group name
     * @return edited group model
     */
    override suspend fun renameCustomGroup(
        groupType: CustomGroupType,
        data: CustomGroupData,
        newDocName: String
    ): Result<RenameCustomGroup> {
        // Renames by resending the whole group with the new name; id and stock list come unchanged
        // from data.
        return withContext(dispatcher.compute()) {
            actionMutex.withLock {
                // The id must be the one the server knows, since updateCustomGroup identifies the
                // group by it.
                val docNo = data.docNo
                val stockCodes = data.stockList
                val docMarketType = groupType.asDocMarketType()
                // The stock list is included so the update does not change the group's stocks.
                val customGroup = CustomGroup(
                    id = docNo,
                    docName = newDocName,
                    docMarketType = docMarketType,
                    stockList = stockCodes
                )
                // Success echoes the id and the new name; failures are tagged RenameCustomGroup.
                web.updateCustomGroup(customGroup)
                    .fold(
                        onSuccess = {
                            Result.success(
                                RenameCustomGroup(
                                    isSuccessful = true,
                                    docNo = data.docNo,
                                    docName = newDocName
                                )
                            )
                        },
                        onFailure = {
                            val apiError = when (it) {
                                is HttpException -> {
                                    CustomGroupApiErrorException(
                                        action = API.RenameCustomGroup,
                                        errorCode = ErrorCode.NETWORK,
                                        throwable = it
                                    )
                                }

                                is ServerException, is EmptyBodyException -> {
                                    CustomGroupApiErrorException(
                                        action = API.RenameCustomGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }

                                else -> {
                                    CustomGroupApiErrorException(
                                        action = API.RenameCustomGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }
                            }
                            Result.failure(apiError)
                        }
                    )
            }
        }
    }

    /**
     * add stock to custom group
     *
     * @param groupType group type
     * @param newGroupData new data
     * @return is editing success
     */
    override suspend fun addStockInGroup(
        groupType: CustomGroupType,
        newGroupData: CustomGroupData
    ): Result<AddStockInCustomGroup> {
        // Stores a group whose stock list already contains the added stock; this method does not
        // add anything itself, so the caller builds the new list.
        return withContext(dispatcher.compute()) {
            actionMutex.withLock {
                val docMarketType = groupType.asDocMarketType()
                // Built from newGroupData as given; this method does not check for duplicate or
                // empty stock entries.
                val customGroup = CustomGroup(
                    id = newGroupData.docNo,
                    docName = newGroupData.docName,
                    docMarketType = docMarketType,
                    stockList = newGroupData.stockList
                )

                // Same update call as rename, delete and sort of stocks; only the success type and
                // the API tag (AddStockInGroup) differ.
                web.updateCustomGroup(customGroup)
                    .fold(
                        onSuccess = {
                            Result.success(
                                AddStockInCustomGroup(
                                    isSuccessful = true,
                                    newGroupData = newGroupData
                                )
                            )
                        },
                        onFailure = {
                            val apiError = when (it) {
                                is HttpException -> {
                                    CustomGroupApiErrorException(
                                        action = API.AddStockInGroup,
                                        errorCode = ErrorCode.NETWORK,
                                        throwable = it
                                    )
                                }

                                is ServerException, is EmptyBodyException -> {
                                    CustomGroupApiErrorException(
                                        action = API.AddStockInGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }

                                else -> {
                                    CustomGroupApiErrorException(
                                        action = API.AddStockInGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }
                            }
                            Result.failure(apiError)
                        }
                    )
            }
        }

    }

    /**
     * delete stock to custom group
     *
     * @param groupType group type
     * @param newGroupData new data
     * @return is editing success
     */
    override suspend fun deleteStockInGroup(
        groupType: CustomGroupType,
        newGroupData: CustomGroupData
    ): Result<DeleteStockInCustomGroup> {
        // Same as addStockInGroup except for result type and tag: newGroupData must already lack
        // the removed stock, and the whole group is stored as given.
        return withContext(dispatcher.compute()) {
            actionMutex.withLock {
                val docMarketType = groupType.asDocMarketType()
                // Name and id are resent with the reduced stock list; the list may be empty.
                val customGroup = CustomGroup(
                    id = newGroupData.docNo,
                    docName = newGroupData.docName,
                    docMarketType = docMarketType,
                    stockList = newGroupData.stockList
                )

                // Failures are tagged DeleteStockInGroup so the shown message names the delete
                // action.
                web.updateCustomGroup(customGroup)
                    .fold(
                        onSuccess = {
                            Result.success(
                                DeleteStockInCustomGroup(
                                    isSuccessful = true,
                                    newGroup = newGroupData
                                )
                            )
                        },
                        onFailure = {
                            val apiError = when (it) {
                                is HttpException -> {
                                    CustomGroupApiErrorException(
                                        action = API.DeleteStockInGroup,
                                        errorCode = ErrorCode.NETWORK,
                                        throwable = it
                                    )
                                }

                                is ServerException, is EmptyBodyException -> {
                                    CustomGroupApiErrorException(
                                        action = API.DeleteStockInGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }

                                else -> {
                                    CustomGroupApiErrorException(
                                        action = API.DeleteStockInGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }
                            }
                            Result.failure(apiError)
                        }
                    )
            }
        }

    }

    /**
     * sort stock in custom group
     *
     * @param groupType group type
     * @param newGroupData new data
     * @return is editing success
     */
    override suspend fun sortStockInGroup(
        groupType: CustomGroupType,
        newGroupData: CustomGroupData
    ): Result<SortStockInCustomGroup> {
        // Stores a new stock order by resending the group with its stock list in the wanted order;
        // the order of newGroupData.stockList is what the server keeps.
        return withContext(dispatcher.compute()) {
            actionMutex.withLock {
                val docMarketType = groupType.asDocMarketType()
                // Only the stock order is meant to change, yet name and id are sent too, so they
                // must be current.
                val customGroup = CustomGroup(
                    id = newGroupData.docNo,
                    docName = newGroupData.docName,
                    docMarketType = docMarketType,
                    stockList = newGroupData.stockList
                )

                // Failures are tagged SortStockInGroup.
                web.updateCustomGroup(customGroup)
                    .fold(
                        onSuccess = {
                            Result.success(
                                SortStockInCustomGroup(
                                    isSuccessful = true,
                                    newGroupData = newGroupData
                                )
                            )
                        },
                        onFailure = {
                            val apiError = when (it) {
                                is HttpException -> {
                                    CustomGroupApiErrorException(
                                        action = API.SortStockInGroup,
                                        errorCode = ErrorCode.NETWORK,
                                        throwable = it
                                    )
                                }

                                is ServerException, is EmptyBodyException -> {
                                    CustomGroupApiErrorException(
                                        action = API.SortStockInGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }

                                else -> {
                                    CustomGroupApiErrorException(
                                        action = API.SortStockInGroup,
                                        errorCode = ErrorCode.SERVER,
                                        throwable = it
                                    )
                                }
                            }
                            Result.failure(apiError)
                        }
                    )
            }
        }
    }


    /**
     * transfer stock to another custom group
     *
     * @param groupType group type
     * @param fromGroup the group that contains stock
     * @param toGroup the group need be added stock
     * @return transfer action is success or fail
     */
    override suspend fun transferStockToAnotherGroup(
        groupType: CustomGroupType,
        fromGroup: CustomGroupData,
        toGroup: CustomGroupData
    ): Result<TransferStockToAnotherCustomGroup> {
        // Moves a stock with two updates in a fixed order, both under this lock: first toGroup
        // (already holding the stock), then fromGroup (already without it). Callers pass both
        // groups in their final state.
        return withContext(dispatcher.compute()) {
            actionMutex.withLock {
                val docMarketType = groupType.asDocMarketType()
                // The target group is stored first, so a stock is briefly in both groups rather
                // than in neither.
                val customGroup = CustomGroup(
                    id = toGroup.docNo,
                    docName = toGroup.docName,
                    docMarketType = docMarketType,
                    stockList = toGroup.stockList
                )

                // If this first update fails, fromGroup is not sent at all. If it succeeds, the
                // second update runs while the lock is still held.
                web.updateCustomGroup(customGroup)
                    .fold(
                        onSuccess = {
                            dealTransferAddSuccess(
                                marketType = docMarketType,
                                addTaskSuccess = true,
                                fromGroup = fromGroup,
                                toGroup = toGroup
                            )
                        },
                        onFailure = {
                            dealTransferError(error = it)
                        }
                    )
            }
        }
    }

    /**
     * After the stock was added to [toGroup], updates [fromGroup] on the server.
     */
    private suspend fun dealTransferAddSuccess(
        marketType: DocMarketType,
        addTaskSuccess: Boolean,
        fromGroup: CustomGroupData,
        toGroup: CustomGroupData
    ): Result<TransferStockToAnotherCustomGroup> {
        // Second step of a transfer; runs inside the caller's withLock, which is why it does not
        // lock again. Success returns both groups with isSuccessful set from addTaskSuccess, which
        // transferStockToAnotherGroup passes as true.
        return withContext(dispatcher.compute()) {
            // Rebuilt from fromGroup with the market type of the first step, so both updates use
            // the same DocMarketType.
            val customGroup = CustomGroup(
                id = fromGroup.docNo,
                docName = fromGroup.docName,
                docMarketType = marketType,
                stockList = fromGroup.stockList
            )
            // A failure here yields a failed Result even though toGroup was already stored by the
            // first update; callers then see the stock in both groups on the next fetch.
            web.updateCustomGroup(customGroup)
                .fold(
                    onSuccess = {
                        Result.success(
                            TransferStockToAnotherCustomGroup(
                                isSuccessful = addTaskSuccess,
                                fromGroup = fromGroup,
                                toGroup = toGroup
                            )
                        )
                    },
                    onFailure = {
                        dealTransferError(error = it)
                    }
                )
        }
    }

    /**
     * Shared by both steps of a transfer, so the error is tagged TransferStockToAnotherGroup
     * whichever update failed.
     */
    private fun dealTransferError(error: Throwable): Result<TransferStockToAnotherCustomGroup> {
        // Same mapping as elsewhere: HttpException to NETWORK, ServerException, EmptyBodyException
        // and all others to SERVER.
        val apiError = when (error) {
            is HttpException -> {
                CustomGroupApiErrorException(
                    action = API.TransferStockToAnotherGroup,
                    errorCode = ErrorCode.NETWORK,
                    throwable = error
                )
            }

            is ServerException, is EmptyBodyException -> {
                CustomGroupApiErrorException(
                    action = API.TransferStockToAnotherGroup,
                    errorCode = ErrorCode.SERVER,
                    throwable = error
                )
            }

            else -> {
                // Other throwables, such as I/O errors that are not HttpException, also end as
                // SERVER.
                CustomGroupApiErrorException(
                    action = API.TransferStockToAnotherGroup,
                    errorCode = ErrorCode.SERVER,
                    throwable = error
                )
            }
        }
        // Wrapped as a failure, never thrown.
        return Result.failure(apiError)
    }

    /**
     * One-to-one mapping used by every request that needs a market type.
     */
    private fun CustomGroupType.asDocMarketType(): DocMarketType {
        // The when is an expression without else, so a new CustomGroupType value breaks
        // compilation here until it is mapped.
        return when (this) {
            CustomGroupType.All -> DocMarketType.All
            CustomGroupType.Stock -> DocMarketType.Stock
            CustomGroupType.Broker -> DocMarketType.Broker
            CustomGroupType.Warrant -> DocMarketType.Warrant
            // Names differ between the two enums: UsStock maps to UsaStock.
            CustomGroupType.UsStock -> DocMarketType.UsaStock
            CustomGroupType.Bond -> DocMarketType.Bond
        }
    }

    /**
     * Identifies which action failed; CustomGroupApiErrorException receives an entry so a message
     * for that action can be shown. Each entry returns an Android string resource id.
     */
    enum class API : IGetAction {
        /**
         * Each constant overrides getActionName with its own resource id.
         */
        FetchCustomGroupRefreshCache {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_fetch_custom_group_from_cache
        },
        FetchCustomGroupFromServer {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_fetch_custom_group_from_server
        },
        AddCustomGroup {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_add_group
        },
        DeleteCustomGroup {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_delete_group
        },
        SortCustomGroup {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_sort_group
        },
        RenameCustomGroup {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_change_group_name
        },
        AddStockInGroup {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_add_stock
        },
        DeleteStockInGroup {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_delete_stock
        },
        SortStockInGroup {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_sort_stock
        },
        TransferStockToAnotherGroup {
            override fun getActionName(): Int =
                R.string.custom_group_kit_error_transfer_stock
        }
    }

    /**
     * Lets an action report its display name as a string resource id.
     */
    interface IGetAction {
        /**
         * The Int is an Android string resource id, to be resolved through resources.
         */
        fun getActionName(): Int
    }
}
