/*
 * Builds the news board's forum type by pairing the selected tab with the popular stock list. The
 * list is fetched once at creation and replayed to collectors. The tab starts at initTab and
 * changes through changeForumTab. forumType emits once both have a value and skips repeats.
 */
package com.privovio.chipkstockholder.view.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.model.news.NewsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * 新聞看版
 *
 * @property initTab 初始 tab
 * @property newsRepository 新聞 repo
 */
class NewsForumContainerViewModel(
    val initTab: ForumTab,
    private val newsRepository: NewsRepository
) : ViewModel() {

    /**
     * The timeout is Long.MAX_VALUE, so this stays active after observers leave, until
     * viewModelScope is cancelled. Nothing is emitted until a stock list arrives.
     */
    val forumType: LiveData<ForumType.Stock> by lazy {
        _forumTabFlow.combine(_popularStocksFlow) { tab: ForumTab, popularStocks: List<Pair<String, String>> ->
            val stockIds = popularStocks.map { it.first }
            val stockNames = popularStocks.map { it.second }
            when (tab) {
                ForumTab.LATEST -> ForumType.Stock.Latest(stockIds, stockNames)
                ForumTab.POPULAR -> ForumType.Stock.Popular(stockIds, stockNames)
            }
        }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
            .asLiveData(viewModelScope.coroutineContext, Long.MAX_VALUE)
    }

    private val popularStockSharedFlow by lazy { MutableSharedFlow<List<Pair<String, String>>>(replay = 1) }
    private val _popularStocksFlow by lazy { popularStockSharedFlow.conflate() }

    /**
     * Has no replay, so a tab emitted while nothing collects forumType is dropped.
     */
    private val forumTabSharedFlow by lazy { MutableSharedFlow<ForumTab>() }
    private val _forumTabFlow by lazy {
        forumTabSharedFlow
            .onStart { emit(initTab) }
            .conflate()
    }

    init {
        viewModelScope.launch {
            val result = newsRepository.getPopularStockIdWithNames()
            // A failure still emits a one-item list, so combine can produce a value.
            if (result.isSuccess) {
                popularStockSharedFlow.emit(result.getOrThrow())
            } else {
                //TODO 拿不到熱門股, 預設回傳台積電
                popularStockSharedFlow.emit(listOf("2330" to "台積電"))
            }
        }
    }

    fun changeForumTab(tab: ForumTab) {
        viewModelScope.launch {
            forumTabSharedFlow.emit(tab)
        }
    }
}
