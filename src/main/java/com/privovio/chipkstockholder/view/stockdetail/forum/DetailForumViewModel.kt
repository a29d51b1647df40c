/*
 * Turns the stock's detail info and the selected forum tab into one LiveData naming the stock
 * forum list to show. The tab stream starts with initTab, and later tabs come from changeForumTab.
 * Each new value from either flow rebuilds a Popular or Latest type from the stock's commKey and
 * commName.
 */
package com.privovio.chipkstockholder.view.stockdetail.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.model.stockdetail.StockDetailUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class DetailForumViewModel(private val initTab: ForumTab, private val stockDetailUseCase: StockDetailUseCase) :
    ViewModel() {

    /**
     * With no replay, a tab emitted while forumType has no collector is dropped.
     */
    private val forumTabSharedFlow: MutableSharedFlow<ForumTab> by lazy {
        MutableSharedFlow()
    }

    /**
     * onStart supplies initTab, so combine gets a tab before any changeForumTab call. conflate
     * keeps only the newest tab when collection lags.
     */
    private val forumTabFlow by lazy {
        forumTabSharedFlow
            .onStart {
                emit(initTab)
            }.conflate()
    }

    /**
     * combine emits only after both flows have produced a value. A Long.MAX_VALUE timeout keeps
     * the upstream collected after observers leave, until viewModelScope is cancelled.
     */
    val forumType: LiveData<ForumType.Stock> by lazy {
        stockDetailUseCase.getStockDetailInfoFlow()
            .combine(forumTabFlow) { stockDetailInfo, forumTab ->
                when (forumTab) {
                    ForumTab.POPULAR -> {
                        ForumType.Stock.Popular(
                            stockId = stockDetailInfo.commKey,
                            stockName = stockDetailInfo.commName
                        )
                    }
                    ForumTab.LATEST -> {
                        ForumType.Stock.Latest(
                            stockId = stockDetailInfo.commKey,
                            stockName = stockDetailInfo.commName
                        )
                    }
                }
            }.asLiveData(viewModelScope.coroutineContext, Long.MAX_VALUE)
    }

    /**
     * 改變討論區的 Tab
     */
    fun changeForumTab(tab: ForumTab) {
        // emit suspends while collectors take the value, so it runs inside viewModelScope.
        viewModelScope.launch {
            forumTabSharedFlow.emit(tab)
        }
    }
}
