/*
 * Turns custom stock-group data, the sort setting and a market marquee from two use cases into
 * LiveData for the UI. Each lazy property builds its pipeline on first access, and each call to
 * getCustomGroupData builds a new one. Every pipeline drops repeated values and is collected in
 * viewModelScope's context. Sort changes and cache reloads go to the same custom-group use case
 * that supplies the flows.
 */
package com.privovio.chipkstockholder.view.customgroup

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase
import com.privovio.chipkstockholder.model.customgroup.CustomGroupViewState
import com.privovio.chipkstockholder.model.marketmarquee.MarketMarquee
import com.privovio.chipkstockholder.model.marketmarquee.MarqueeUseCase
import com.privovio.chipkstockholder.model.sort.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class CustomGroupMainViewModel(
    private val customGroupUseCase: CustomGroupUseCase,
    private val marketMarqueeUseCase: MarqueeUseCase
) : ViewModel() {

    companion object {
        //跑馬燈更新間隔(毫秒)
        private const val MARQUEE_DURATION = 5 * 1000L
    }

    /**
     * 自訂分組 tab
     */
    val customGroupTabData: LiveData<List<CustomGroupMainTab>> by lazy {
        customGroupUseCase
            .getCustomGroupDataFlow()
            .filter {
                // Failed results are dropped, so observers keep the last tab list instead of being
                // cleared.
                it.isSuccess
            }
            .map {
                // A success holding null becomes an empty tab list.
                it.getOrNull().orEmpty()
            }.map { customGroups ->
                customGroups.map {
                    CustomGroupMainTab(
                        docNo = it.docNo.toInt(),
                        docName = it.docName
                    )
                }
            }
            .distinctUntilChanged()
            .asLiveData(
                context = viewModelScope.coroutineContext
            )
    }

    /**
     * 排序資訊
     * @see [Sort]
     */
    val customGroupSort: LiveData<Sort> by lazy {
        // Re-emitting the same Sort does not notify observers.
        customGroupUseCase
            .getSortFlow()
            .distinctUntilChanged()
            .asLiveData(
                context = viewModelScope.coroutineContext
            )
    }

    /**
     * 跑馬燈資料
     */
    val marketMarquee: LiveData<MarketMarquee> by lazy {
        marketMarqueeUseCase
            .getMarketMarqueeFlow(duration = MARQUEE_DURATION)
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
            .asLiveData(
                context = viewModelScope.coroutineContext
            )
    }

    /**
     * 查詢指定位置的自訂分組資料
     */
    fun getCustomGroupData(position: Int): LiveData<CustomGroupViewState> {
        // Each call creates a separate flow and LiveData, so a caller should keep one per position
        // rather than calling this on every bind.
        return customGroupUseCase
            .getCustomGroupViewStateFlow(position)
            .filter {
                it.isSuccess
            }
            .map {
                // Failures were filtered out above, so Error only stands in for a success whose
                // value is null.
                it.getOrNull() ?: CustomGroupViewState.Error
            }
            .filterNotNull()
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
            .asLiveData(
                context = viewModelScope.coroutineContext
            )
    }

    /**
     * 變更排序
     */
    fun setSort(nowSort: Sort) {
        viewModelScope.launch {
            // The caller passes the current sort, and the one after it in nextSort is what gets
            // stored.
            customGroupUseCase
                .setSort(sort = nowSort.nextSort)
        }
    }

    /**
     * 從快取重新載入自訂分組清單
     */
    fun refreshCustomGroupFromCache() {
        // Runs in viewModelScope, so an unfinished reload is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            customGroupUseCase
                .refreshFromCache()
        }
    }

}
