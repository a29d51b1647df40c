/*
 * Turns the use case's flows into LiveData for the stock detail screen, running upstream work on
 * Dispatchers.Default and collecting in viewModelScope. Real-time quotes feed both realTimeData
 * and pageTitle through one lazily built Flow. Screen actions are launched as coroutines in
 * viewModelScope, and onCleared asks the use case to cancel its own coroutines.
 */
package com.privovio.chipkstockholder.view.stockdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.privovio.chipkstockholder.model.stockdetail.KeyWithNameParam
import com.privovio.chipkstockholder.model.stockdetail.ShowStockProperty
import com.privovio.chipkstockholder.model.stockdetail.StockDetail
import com.privovio.chipkstockholder.model.stockdetail.StockDetailRealtime
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.loginlibrary.module.variable.Event
import com.privovio.loginlibrary.module.variable.MutableEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class StockDetailViewModel(
    private val stockDetailUseCase: StockDetailUseCase
) : ViewModel() {

    /**
     * Lazy, so the use-case flow is requested only when the view first reads this property.
     */
    val stockDetailInfo: LiveData<StockDetailInfo> by lazy {
        stockDetailUseCase.getStockDetailInfoFlow()
            .flowOn(Dispatchers.Default)
            .asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Built once so that realTimeData and pageTitle derive from the same Flow instance, though
     * each LiveData still collects it separately.
     */
    private val realTimeFlow: Flow<StockDetailRealtime> by lazy {
        stockDetailUseCase.getRealTimeFlow()
            .flowOn(Dispatchers.Default)
    }

    val realTimeData: LiveData<StockDetailRealtime> by lazy {
        realTimeFlow
            .flowOn(Dispatchers.Default)
            .asLiveData(viewModelScope.coroutineContext)
    }

    //顯示名稱
    val pageTitle: LiveData<PageTitle> by lazy {
        // A null name becomes "", and distinctUntilChanged drops repeats, so two ticks that both
        // carry the same key and name produce one PageTitle.
        realTimeFlow
            .map {
                PageTitle(it.commKey, it.commName.orEmpty())
            }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
            .asLiveData(viewModelScope.coroutineContext)
    }

    //顯示股票相關屬性
    val showStockProperty: LiveData<ShowStockProperty> by lazy {
        stockDetailUseCase.getShowPropertiesFow()
            .flowOn(Dispatchers.Default)
            .asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Each call creates a new flow and LiveData, so callers should keep the returned object
     * instead of calling this on every observation.
     */
    fun getStockDetail(param: KeyWithNameParam, initPosition: Int): LiveData<StockDetail> {
        return stockDetailUseCase.getStockDetailFlow(param, initPosition)
            .flowOn(Dispatchers.Default)
            .asLiveData(viewModelScope.coroutineContext)
    }

    //送出顯示之後，要顯示的股票關鍵資訊
    fun setShowStockInfo(commKey: String, commName: String) {
        viewModelScope.launch {
            stockDetailUseCase.setStockDetailInfo(
                commKey,
                commName,
            )
        }
    }

    //切換要顯示哪一個頁面
    fun changePosition(rowPosition: Int) {
        viewModelScope.launch {
            stockDetailUseCase.changePosition(rowPosition)
        }
    }

    //查詢快取的自選股清單
    fun getCustomGroupCache(): List<CustomGroupData> {
        // Runs synchronously on the caller's thread and returns whatever the use case has cached.
        return stockDetailUseCase.getCacheData()
    }

    //加入到指定的自選股
    fun addCustomGroup(docNo: Int, commKey: String) {
        viewModelScope.launch { stockDetailUseCase.addStockInGroup(docNo, commKey) }
    }

    //主要分頁正在點選 tab
    //reselect event target tab key
    private val _mainTabReselectEvent: MutableEvent<String> by lazy { MutableEvent() }
    val mainTabReselectEvent: Event<String>
        get() = _mainTabReselectEvent

    //主要分頁 reselect
    fun reselectTab(tag: String) {
        // The reselected tab tag is posted from a coroutine, so observers receive it
        // asynchronously, not within this call.
        viewModelScope.launch {
            _mainTabReselectEvent.setValue(tag)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the use case's coroutines, which viewModelScope's own cancellation does not
        // reach.
        stockDetailUseCase.cancelCoroutines()
    }
}
