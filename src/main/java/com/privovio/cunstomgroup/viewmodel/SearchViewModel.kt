/*
 * Keeps the search page's state in LiveData fed by three sources: the search API for typed keys, a
 * Room history flow filtered by member, markets and language, and the popular-stock use case.
 * Group data from the provider is held in groups, and statusOf works out each SearchEntry's status
 * from it. When groups arrive after entries are already shown, onGroups works those statuses out
 * again. The history flow starts in init and runs for the ViewModel's life; addHistory and
 * clearHistory only write to the DAO, and the shown history changes only through that flow's
 * emissions.
 */
package com.privovio.cunstomgroup.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.search.ISearchApi
import com.privovio.cunstomgroup.model.search.popular.usecase.PopularSearchUseCase
import com.privovio.cunstomgroup.model.search.room.HistoryEntry
import com.privovio.cunstomgroup.model.search.room.SearchDao
import com.privovio.cunstomgroup.model.search.room.SearchTable
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType
import com.privovio.cunstomgroup.recyclerview.search.HotSearchEntry
import com.privovio.cunstomgroup.recyclerview.search.SearchEntry
import com.privovio.cunstomgroup.recyclerview.search.Status
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * State of the search page: the results of the typed key, the member's history (Room), the
 * popular stocks and whether each stock is already in a group.
 */
class SearchViewModel internal constructor(
    private val provider: ICustomGroupProvider,
    private val searchApi: ISearchApi,
    private val searchDao: SearchDao,
    private val popularSearchUseCase: PopularSearchUseCase,
    val customGroupSetting: CustomGroupSetting,
    private val setting: Setting
) : ViewModel() {

    private val _searchKey = MutableLiveData<String>()
    val searchKey: LiveData<String> get() = _searchKey

    private val _searchResult = MutableLiveData<List<SearchEntry>>()
    val searchResult: LiveData<List<SearchEntry>> get() = _searchResult

    private val _searchHistory = MutableLiveData<List<SearchEntry>>()
    val searchHistory: LiveData<List<SearchEntry>> get() = _searchHistory

    private val _hotSearchList = MutableLiveData<List<HotSearchEntry>>()
    val hotSearchList: LiveData<List<HotSearchEntry>> get() = _hotSearchList

    private val _customGroupError = MutableLiveData<CustomGroupApiErrorException?>()
    val customGroupError: LiveData<CustomGroupApiErrorException?> get() = _customGroupError

    /**
     * Last loaded group list. It stays empty until getCustomGroupData or
     * fetchCustomGroupFromServer succeeds, so until then statusOf gives NOT_ADDED for every key.
     */
    private var groups: List<CustomGroupData> = emptyList()

    /**
     * Provider version taken once at construction; hasDataChange compares the current version
     * against it.
     */
    private val versionCode = provider.getVersionCode()

    /**
     * Kept so search can cancel the running request before starting the next; otherwise a slower
     * older reply could overwrite a newer result.
     */
    private var searchJob: Job? = null

    /**
     * Computed on each access, so history queries and clears follow the market types in the
     * settings at that moment.
     */
    private val marketValues: List<Int>
        get() = customGroupSetting.marketTypes.map { it.value }

    /**
     * Read from the identity token on each access, not cached at construction.
     */
    private val guid: String
        get() = setting.identityToken.memberGuid

    init {
        viewModelScope.launch {
            // A DAO error gives an empty history instead of an exception. collectLatest replaces
            // the shown list on each emission, with statuses taken from the groups known at that
            // moment.
            searchDao.getHistory(guid, marketValues, customGroupSetting.language.name, SearchTable.HISTORY_LIMIT)
                .catch { emit(emptyList()) }
                .collectLatest { history -> _searchHistory.value = history.map { it.toSearchEntry() } }
        }
    }

    /** Whether a group changed since the page opened. */
    fun hasDataChange(): Boolean = provider.getVersionCode() != versionCode

    /** Loads the groups (from the cache when valid), to mark the stocks already added. */
    fun getCustomGroupData() {
        viewModelScope.launch {
            // Only a CustomGroupApiErrorException reaches customGroupError; any other failure is
            // dropped, and the LiveData keeps its last value.
            provider.getCustomGroupDataList()
                .onSuccess { onGroups(it) }
                .onFailure { (it as? CustomGroupApiErrorException)?.let { error -> _customGroupError.value = error } }
        }
    }

    fun fetchCustomGroupFromServer() {
        viewModelScope.launch {
            // Resets the error first, so observers see null before any new error arrives.
            _customGroupError.value = null
            provider.fetchCustomGroupFromServer()
                .onSuccess { onGroups(it) }
                .onFailure { (it as? CustomGroupApiErrorException)?.let { error -> _customGroupError.value = error } }
        }
    }

    private fun onGroups(list: List<CustomGroupData>) {
        groups = list
        // Re-marks entries already shown. A null value, meaning nothing loaded yet, is left alone;
        // entries loaded later get their status from statusOf.
        _searchResult.value?.let { result -> _searchResult.value = result.map { it.copy(status = statusOf(it.key)) } }
        _searchHistory.value?.let { history -> _searchHistory.value = history.map { it.copy(status = statusOf(it.key)) } }
    }

    /**
     * ADDED when any group's stockList holds key. For example, groups [[2330],[2317]] with key
     * 2317 give ADDED; with no groups loaded the result is NOT_ADDED.
     */
    private fun statusOf(key: String): Status =
        if (groups.any { key in it.stockList }) Status.ADDED else Status.NOT_ADDED

    /** Searches [key]; a newer search replaces the one under way. */
    fun search(key: String) {
        // A blank key returns before anything changes, so searchKey, the running search and the
        // shown result stay as they were. For example, "  " does nothing, while " 2330 " searches
        // "2330".
        val queryKey = key.trim()
        if (queryKey.isEmpty()) return
        _searchKey.value = queryKey
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // A failure shows an empty result, the same as a search with no match.
            searchApi.search(queryKey, customGroupSetting.language, customGroupSetting.marketTypes)
                .onSuccess { result ->
                    _searchResult.value = result.map {
                        SearchEntry(it.stockId, it.name, it.language, it.marketType, statusOf(it.stockId))
                    }
                }
                .onFailure { _searchResult.value = emptyList() }
        }
    }

    /** Puts the stock at the top of the history. */
    fun addHistory(key: String, name: String, language: Language, marketType: MarketType) {
        viewModelScope.launch {
            // The row stores the language by name and the market by its value; toSearchEntry turns
            // both back.
            searchDao.insert(HistoryEntry(commKey = key, stockName = name, language = language.name, marketType = marketType.value, guid = guid))
        }
    }

    /** Empties the member's history of these markets and language. */
    fun clearHistory() {
        viewModelScope.launch {
            // Deletes only rows of the current member, markets and language; history stored under
            // other languages stays.
            searchDao.clear(guid, marketValues, customGroupSetting.language.name)
        }
    }

    /** Loads the popular stocks, less those in [excludeList]. */
    fun getPopularStocks(excludeList: List<String>) {
        viewModelScope.launch {
            // The exclusions are passed as a set, so duplicates in excludeList make no difference.
            // An error in the flow is swallowed and hotSearchList keeps its value.
            popularSearchUseCase.getPopularStock(POPULAR_STOCK_COUNT, POPULAR_STOCK_MARKET, excludeList.toSet())
                .catch { /* the list already shown stays */ }
                .collect { stocks ->
                    _hotSearchList.value = stocks.mapNotNull { stock ->
                        val key = stock.key ?: return@mapNotNull null
                        // Stocks without a key are dropped; a missing name becomes "" and a
                        // missing ranking becomes Int.MAX_VALUE.
                        HotSearchEntry(key = key, name = stock.name.orEmpty(), rank = stock.ranking ?: Int.MAX_VALUE)
                    }
                }
        }
    }

    /**
     * A stored language name that matches no Language value falls back to TRADITIONAL_CHINESE.
     */
    private fun HistoryEntry.toSearchEntry() = SearchEntry(
        key = commKey,
        name = stockName,
        language = Language.values().firstOrNull { it.name == language } ?: Language.TRADITIONAL_CHINESE,
        marketType = MarketType.fromValue(marketType),
        status = statusOf(commKey)
    )

    companion object {
        /** How many popular stocks are shown. */
        const val POPULAR_STOCK_COUNT = 10

        /** The market the popular stocks are asked for: Taiwan listed and OTC stocks. */
        const val POPULAR_STOCK_MARKET = 0
    }
}
