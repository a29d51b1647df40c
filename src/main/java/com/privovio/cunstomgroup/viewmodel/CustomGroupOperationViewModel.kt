/*
 * Holds the custom group list for one page and sends every group and stock edit through an
 * ICustomGroupProvider, publishing each returned list to _groupData. Each operation runs in
 * viewModelScope. On success it may log an edit event, clears the stored errors for that API and
 * for FetchCustomGroupFromServer, and then replaces the list. On failure the throwable goes to
 * dealWithError. groupTab and editEntryData are derived from _groupData, a key-name map is loaded
 * separately on first access, and a version captured at the initial load lets callers ask whether
 * the provider's data has moved on.
 */
package com.privovio.cunstomgroup.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.privovio.cunstomgroup.livedata.NotifyOnlyBeforeObserverLiveEvent
import com.privovio.cunstomgroup.livedata.NotifyOnlyBeforeObserverMutableLiveEvent
import com.privovio.cunstomgroup.logevent.edit.EditCustomGroup
import com.privovio.cunstomgroup.model.analytics.CustomGroupLogger
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.AddCustomGroup
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.AddStockInGroup
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.DeleteCustomGroup
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.DeleteStockInGroup
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.FetchCustomGroupFromServer
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.FetchCustomGroupRefreshCache
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.RenameCustomGroup
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.SortCustomGroup
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.SortStockInGroup
import com.privovio.cunstomgroup.model.group.CustomGroupApi.API.TransferStockToAnotherGroup
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockEntry
import kotlinx.coroutines.launch

@Deprecated(
    message = "Deprecate and will be remove",
    replaceWith = ReplaceWith(expression = "Use ICustomGroupProvider to control whole data flow.")
)
/**
 * pageType only decides whether successful edits log an EditCustomGroup event, which happens on
 * EDIT_CUSTOMGROUP alone; customGroupSetting supplies the group type used to load key names.
 */
internal open class CustomGroupOperationViewModel(
    private val operationProvider: ICustomGroupProvider,
    private val keyNameRepository: KeyNameRepository,
    internal val pageType: CustomGroupProvider.PageType = CustomGroupProvider.PageType.MAIN,
    private val customGroupSetting: CustomGroupSetting
) : ViewModel() {

    /**
     * The suppression targets the lazy delegate's backing field; this holder is internal and
     * created on first use, while observers get the read-only getCustomGroupError view below.
     */
    @delegate:Suppress("MemberVisibilityCanBePrivate")
    internal val _getCustomGroupError: MutableLiveData<CustomGroupApiErrorException> by lazy {
        MutableLiveData<CustomGroupApiErrorException>()
    }
    val getCustomGroupError: LiveData<CustomGroupApiErrorException>
        get() = _getCustomGroupError

    /**
     * Same pattern as the holder above, but stored in a NotifyOnlyBeforeObserverMutableLiveEvent
     * and exposed as getCustomGroupOtherError.
     */
    @delegate:Suppress("MemberVisibilityCanBePrivate")
    internal val _getCustomGroupOtherError: NotifyOnlyBeforeObserverMutableLiveEvent<CustomGroupApiErrorException> by lazy {
        NotifyOnlyBeforeObserverMutableLiveEvent<CustomGroupApiErrorException>()
    }

    val getCustomGroupOtherError: NotifyOnlyBeforeObserverLiveEvent<CustomGroupApiErrorException>
        get() = _getCustomGroupOtherError

    /**
     * Single source of the group list: the init load, the cache refresh, server fetches, clearData
     * and every successful edit write here.
     */
    private val _groupData: MutableLiveData<List<CustomGroupData>> by lazy {
        MutableLiveData<List<CustomGroupData>>()
    }
    val groupData: LiveData<List<CustomGroupData>>
        get() = _groupData

    /**
     * Reduces each group to (docName, docNo). Pairs and lists compare by content, so
     * distinctUntilChanged drops repeats: [("A","1"),("B","2")] followed by a list that only
     * reorders stocks inside group "1" yields equal pairs and no new tab emission.
     */
    val groupTab: LiveData<List<Pair<String, String>>> by lazy {
        _groupData.map {
            it.map { customGroupData ->
                Pair(
                    customGroupData.docName,
                    customGroupData.docNo
                )
            }
        }.distinctUntilChanged()
    }

    /**
     * Set only by the init load, and only after that load succeeds; it stays 0 if the load fails.
     * No other method updates it.
     */
    private var versionCode: Int = 0

    /**
     * Creating this holder also calls fetchKeyNameMap, so the first read of keyNameMap starts the
     * key-name load.
     */
    @delegate:Suppress("MemberVisibilityCanBePrivate")
    internal val _keyNameMap: MutableLiveData<Map<String, StockKeyName>> by lazy {
        val liveData = MutableLiveData<Map<String, StockKeyName>>()
        fetchKeyNameMap()
        liveData
    }

    val keyNameMap: LiveData<Map<String, StockKeyName>>
        get() = _keyNameMap

    /**
     * Every new group list replaces the previous inner liveData as the source, so only output
     * built from the latest list reaches observers.
     */
    val editEntryData: LiveData<List<List<EditStockEntry>>> =
        _groupData.switchMap { groupData: List<CustomGroupData> ->
            liveData {
                // editEntryDataBlock receives the current group list and this view model and runs
                // in the liveData builder's scope, so what it emits becomes editEntryData.
                editEntryDataBlock(groupData, this@CustomGroupOperationViewModel)
            }
        }

    init {
        viewModelScope.launch {
            //init
            try {
                // The fetch error is reset before loading so an error from an earlier attempt does
                // not outlast this one.
                resetError(FetchCustomGroupFromServer)
                // getOrThrow turns a failed Result into an exception so the catch below handles it
                // like any thrown error. Because of this order, versionCode is read only when the
                // list loaded.
                _groupData.value = operationProvider.getCustomGroupDataList().getOrThrow()
                versionCode = operationProvider.getVersionCode()
            } catch (e: Throwable) {
                dealWithError(e)
            }
        }
    }

    /**
     * Compares the provider's current version with the one captured at init: 3 captured and 4 now
     * gives true, while 3 or lower gives false.
     */
    fun hasDataChange():Boolean{
        return operationProvider.getVersionCode() > versionCode
    }

    /**
     * Clears the provider first, then publishes an empty list, which also empties groupTab;
     * nothing here catches a failure.
     */
    fun clearData() {
        viewModelScope.launch {
            operationProvider.clearData()
            _groupData.value = emptyList()
        }
    }

    /**
     * Uses the provider's server fetch rather than its stored list and leaves versionCode
     * unchanged, so hasDataChange still compares against the init load.
     */
    fun fetchCustomGroupFromServer() {
        viewModelScope.launch {
            //fetch
            resetError(FetchCustomGroupFromServer)
            operationProvider
                .fetchCustomGroupFromServer()
                .onSuccess {
                    _groupData.value = it
                }
                .onFailure {
                    dealWithError(it)
                }
        }
    }

    fun addStockInGroup(docNo: String, commKey: String) {
        viewModelScope.launch {
            //add
            operationProvider
                .addStockInGroup(docNo, commKey)
                .onSuccess {
                    // No event is logged for adding a stock on any page
                    when (pageType) {
                        CustomGroupProvider.PageType.MAIN -> {
                        }
                        CustomGroupProvider.PageType.SEARCH -> {
                        }
                        CustomGroupProvider.PageType.EDIT_CUSTOMGROUP -> {
                        }
                    }
                    // Both the add error and the fetch error are reset before the returned list
                    // replaces the whole group list.
                    resetError(AddStockInGroup, FetchCustomGroupFromServer)
                    _groupData.value = it
                }
                .onFailure {
                    dealWithError(it)
                }
        }
    }

    fun deleteStockInGroup(docNo: String, commKey: String) {
        viewModelScope.launch {
            //delete
            operationProvider
                .deleteStockInGroup(docNo, commKey)
                .onSuccess {
                    // Deleting a stock is logged only on the edit page; the other page types log
                    // nothing.
                    when (pageType) {
                        CustomGroupProvider.PageType.EDIT_CUSTOMGROUP -> {
                            CustomGroupLogger.onEvent(EditCustomGroup.deleteStockSuccess())
                        }
                        else -> {
                        }
                    }
                    resetError(DeleteStockInGroup, FetchCustomGroupFromServer)
                    _groupData.value = it
                }
                .onFailure {
                    dealWithError(it)
                }
        }
    }

    /**
     * stockList is the new order of stock keys for group docNo. If the returned groups keep their
     * names and numbers, groupTab emits nothing new, but editEntryData still rebuilds.
     */
    fun sortStockInGroup(docNo: String, stockList: List<String>) {
        viewModelScope.launch {
            //sort
            operationProvider
                .sortStockInGroup(docNo, stockList)
                .onSuccess {
                    when (pageType) {
                        CustomGroupProvider.PageType.EDIT_CUSTOMGROUP -> {
                            CustomGroupLogger.onEvent(EditCustomGroup.sortStockSuccess())
                        }
                        else -> {
                        }
                    }
                    // Resets the sort error and the fetch error before publishing.
                    resetError(SortStockInGroup, FetchCustomGroupFromServer)
                    _groupData.value = it
                }
                .onFailure {
                    dealWithError(it)
                }
        }
    }

    /**
     * The provider decides the new group's docNo; only docName is passed in.
     */
    fun addCustomGroup(docName: String) {
        viewModelScope.launch {
            //addGroup
            operationProvider
                .addCustomGroup(docName)
                .onSuccess {
                    when (pageType) {
                        CustomGroupProvider.PageType.EDIT_CUSTOMGROUP -> {
                            CustomGroupLogger.onEvent(EditCustomGroup.addGroupSuccess())
                        }
                        else -> {
                        }
                    }
                    // A new group changes the pair list, so groupTab emits after this assignment.
                    resetError(AddCustomGroup, FetchCustomGroupFromServer)
                    _groupData.value = it
                }
                .onFailure {
                    dealWithError(it)
                }
        }
    }

    /**
     * Removes the whole group identified by docNo, not a single stock.
     */
    fun deleteCustomGroup(docNo: String) {
        viewModelScope.launch {
            //deleteGroup
            operationProvider
                .deleteCustomGroup(docNo)
                .onSuccess {
                    when (pageType) {
                        CustomGroupProvider.PageType.EDIT_CUSTOMGROUP -> {
                            CustomGroupLogger.onEvent(EditCustomGroup.deleteGroupSuccess())
                        }
                        else -> {
                        }
                    }
                    // The returned list no longer contains docNo, so groupTab emits a shorter
                    // list.
                    resetError(DeleteCustomGroup, FetchCustomGroupFromServer)
                    _groupData.value = it
                }
                .onFailure {
                    dealWithError(it)
                }
        }
    }

    /**
     * docNoList gives the new order of the groups; reordered pairs differ from the old list, so
     * groupTab emits.
     */
    fun sortCustomGroup(docNoList: List<String>) {
        viewModelScope.launch {
            //sortGroup
            operationProvider
                .sortCustomGroup(docNoList)
                .onSuccess {
                    when (pageType) {
                        CustomGroupProvider.PageType.EDIT_CUSTOMGROUP -> {
                            CustomGroupLogger.onEvent(EditCustomGroup.sortGroupSuccess())
                        }
                        else -> {
                        }
                    }
                    resetError(SortCustomGroup, FetchCustomGroupFromServer)
                    _groupData.value = it
                }
                .onFailure {
                    dealWithError(it)
                }
        }
    }

    /**
     * Only the name changes. Since docName is part of each tab pair, a real rename makes groupTab
     * emit.
     */
    fun renameCustomGroup(docNo: String, newDocName: String) {
        viewModelScope.launch {
            //renameGroup
            operationProvider
                .renameCustomGroup(docNo, newDocName)
                .onSuccess {
                    when (pageType) {
                        CustomGroupProvider.PageType.EDIT_CUSTOMGROUP -> {
                            CustomGroupLogger.onEvent(EditCustomGroup.renameGroupSuccess())
                        }
                        else -> {
                        }
                    }
                    // Resets the rename error and the fetch error before the list is replaced.
                    resetError(RenameCustomGroup, FetchCustomGroupFromServer)
                    _groupData.value = it
                }
                .onFailure {
                    dealWithError(it)
                }
        }
    }

    /**
     * Moves the stock toKey from group fromNo to group toNo in a single provider call, so one
     * success event and one list update cover both groups.
     */
    fun transferStockToAnotherGroup(fromNo: String, toNo: String, toKey: String) {
        viewModelScope.launch {
            //moveStock
            operationProvider
                .transferStockToAnotherGroup(fromNo, toNo, toKey)
                .onSuccess {
                    when (pageType) {
                        CustomGroupProvider.PageType.EDIT_CUSTOMGROUP -> {
                            CustomGroupLogger.onEvent(EditCustomGroup.moveStockSuccess())
                        }
                        else -> {
                        }
                    }
                    resetError(TransferStockToAnotherGroup, FetchCustomGroupFromServer)
                    _groupData.value = it
                }
                .onFailure {
                    dealWithError(it)
                }
        }
    }

    /**
     * Re-reads the provider's list as init does, but resets the FetchCustomGroupRefreshCache error
     * instead and does not update versionCode.
     */
    fun refreshUIFromCache() {
        viewModelScope.launch {
            //refresh UI
            try {
                resetError(FetchCustomGroupRefreshCache)
                _groupData.value = operationProvider.getCustomGroupDataList().getOrThrow()
            } catch (e: Throwable) {
                dealWithError(e)
            }
        }
    }

    /**
     * Guards against a second key-name load while one is running; the guard is checked and set
     * before the coroutine launches.
     */
    private var isFetchKeyNameMap: Boolean = false
    fun fetchKeyNameMap() {
        if (isFetchKeyNameMap) return
        isFetchKeyNameMap = true
        viewModelScope.launch {
            // The setting's groupType selects which map the repository returns.
            keyNameRepository.getMap(customGroupSetting.groupType)
                .onSuccess {
                    _keyNameMap.value = it
                }
            // Cleared whether getMap succeeded or not, so later calls can reload; on failure
            // _keyNameMap keeps its previous value.
            isFetchKeyNameMap = false
        }
    }

    /**
     * Each call resets the listed APIs in its own coroutine via doResetError, passing the whole
     * vararg array at once.
     */
    private fun resetError(vararg api: CustomGroupApi.API) {
        viewModelScope.launch {
            doResetError(api)
        }
    }

    private fun dealWithError(error: Throwable) {
        // Only CustomGroupApiErrorException is forwarded; any other throwable, for example an
        // IllegalStateException from the provider, is dropped here without an error event.
        if (error !is CustomGroupApiErrorException) return
        viewModelScope.launch {
            doDealWithError(error)
        }
    }


}
