/*
 * Exposes the use case's realtime trend stream to the UI as LiveData, with the upstream work
 * running on Dispatchers.Default.
 */
package com.privovio.chipkstockholder.view.stockdetail.trend

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.privovio.chipkstockholder.model.stockdetail.StockDetailTrendRealtime
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class DetailTrendViewModel(
    private val stockDetailUseCase: StockDetailUseCase
) : ViewModel() {

    /**
     * Built on first access. flowOn moves the upstream collection off the collecting thread.
     */
    private val trendRealTimeFlow: Flow<List<StockDetailTrendRealtime>> by lazy {
        stockDetailUseCase.getTrendRealTimeFlow()
            .flowOn(Dispatchers.Default)
    }

    /**
     * asLiveData collects in viewModelScope's context only while the LiveData has active
     * observers.
     */
    val trendRealTimeData: LiveData<List<StockDetailTrendRealtime>> by lazy {
        trendRealTimeFlow.asLiveData(viewModelScope.coroutineContext)
    }
}
