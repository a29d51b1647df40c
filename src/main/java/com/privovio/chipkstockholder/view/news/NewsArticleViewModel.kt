/*
 * Loads a list of news articles for a screen and exposes it, a refresh flag and failures as
 * LiveData. The constructor's newsType picks which loader runs at creation, and the view later
 * calls the same loader with another id to page or refresh. On a first load, each loader resets
 * the use case cache, then requests a list and publishes it. setHasRead also takes its list from
 * the use case, and the cache is reset again when the model is cleared.
 */
package com.privovio.chipkstockholder.view.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.model.news.NewsArticle
import com.privovio.chipkstockholder.model.news.NewsUseCase
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.vo.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsArticleViewModel(
    private val stockId: String,
    private val stockName: String,
    newsType: NewsType,
    private val newsUseCase: NewsUseCase
) : ViewModel() {

    private val _showNews by lazy { MutableLiveData<List<NewsArticle>>() }
    val showNews: LiveData<List<NewsArticle>> get() = _showNews

    private val _isRefreshing by lazy { MutableLiveData<Boolean>() }
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    /**
     * Failures are posted here, and the value is set to null after each success, so observers
     * receive null as well as errors.
     */
    private val _error by lazy { SingleLiveEvent<Throwable>() }
    val error: LiveData<Throwable> get() = _error

    /**
     * Both named types start a first load that shows the refresh flag, and any other type loads
     * nothing until the view calls a loader. Each loader launches its own coroutine, so the outer
     * launch finishes at once.
     */
    init {
        when (newsType) {
            NewsType.DAILY_HEADLINE -> {
                viewModelScope.launch {
                    fetchDailyHeadlineNews(0, true, true)
                }
            }
            NewsType.STOCK_POPULAR -> {
                viewModelScope.launch {
                    fetchStockPopularNews(0, true, true)
                }
            }
            else -> {
            }
        }
    }

    fun fetchDailyHeadlineNews(newsId: Long, isInit: Boolean = false, isNeedRefreshSign: Boolean = false) {
        viewModelScope.launch {
            if (isInit) {
                if (isNeedRefreshSign) {
                    _isRefreshing.value = true
                }
                newsUseCase.resetCache()
            }
            val result = newsUseCase.getDailyHeadlineNews(
                20, newsId
            )

            result
                .onSuccess {
                    _error.value = null
                    _showNews.value = it
                }
                .onFailure {
                    _error.value = it
                }

            // The flag is cleared only when this call set it, and this happens whether the request
            // failed or succeeded.
            if (isInit && isNeedRefreshSign) {
                _isRefreshing.value = false
            }
        }
    }

    fun fetchStockPopularNews(baseArticleId: Long, isInit: Boolean = false, isNeedRefreshSign: Boolean = false) {
        viewModelScope.launch {
            if (isInit) {
                if (isNeedRefreshSign) {
                    _isRefreshing.value = true
                }
                newsUseCase.resetCache()
            }
            val now = CalendarUtil.getTaiwanTime()
            val result = newsUseCase.getStockPopularNews(
                baseArticleId, stockId, stockName, now, 365, 20
            )

            result
                .onSuccess {
                    _error.value = null
                    _showNews.value = it
                }
                .onFailure {
                    _error.value = it
                }

            if (isInit && isNeedRefreshSign) {
                _isRefreshing.value = false
            }
        }
    }

    /**
     * Replaces the shown list with the one the use case returns after marking the article as read.
     */
    fun setHasRead(data: NewsArticle) {
        viewModelScope.launch {
            val result = newsUseCase.setHasRead(data.id)

            _showNews.value = result
        }
    }

    override fun onCleared() {
        // viewModelScope is cancelled once the model is cleared, so the cache reset runs in a
        // separate scope and is kept from being cancelled.
        CoroutineScope(Dispatchers.Default).launch {
            withContext(NonCancellable + Dispatchers.Default) {
                newsUseCase.resetCache()
            }
        }
    }
}
