package com.privovio.chipkstockholder.view.pickstock

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.model.pickstock.PickStockDisplay
import com.privovio.chipkstockholder.model.pickstock.PickStockUseCase
import com.privovio.chipkstockholder.model.pickstock.Switch
import com.privovio.chipkstockholder.model.room.pickstock.PickStockType
import com.privovio.chipkstockholder.model.sort.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * One pick stock list (one type tab): its stocks in real time, the sort of the lists, and the
 * long/short switch of the page.
 */
class PickStockSingleViewModel(
    private val pickStockType: PickStockType,
    private val pickStockUseCase: PickStockUseCase
) : ViewModel() {

    /**
     * 排序資訊
     */
    val sort: LiveData<Sort> by lazy {
        pickStockUseCase
            .getSortFlow()
            .distinctUntilChanged()
            .asLiveData(context = viewModelScope.coroutineContext)
    }

    /**
     * 選股清單(即時)
     */
    val pickStockDisplays: LiveData<List<PickStockDisplay>> by lazy {
        pickStockUseCase
            .getPickStockRealTimeFlow(pickStockType)
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
            .asLiveData(context = viewModelScope.coroutineContext)
    }

    /**
     * 多空切換
     */
    val switch: LiveData<Switch> by lazy {
        pickStockUseCase
            .getSwitchFlow()
            .asLiveData(context = viewModelScope.coroutineContext)
    }

    /**
     * 變更排序: the header's tag holds the sort it shows, and a click moves it one step on.
     */
    fun setSort(sort: Sort) {
        viewModelScope.launch {
            pickStockUseCase.setSort(sort = sort.nextSort)
        }
    }
}
