/*
 * Shows a scrollable list of news articles in one of two modes: daily headlines, or popular news
 * for one stock when a non-blank stock id is passed in the arguments. onCreate reads the arguments
 * and fixes the mode before the view model is first touched, because the view model is built from
 * those values. Swipe-to-refresh and the retry button both go through reFetch, and reaching the
 * bottom of the list loads more items after the last shown id. The view model's LiveData drives
 * the list, the refresh spinner and the error group. A tab-reselect event from the host context
 * scrolls the list back to the top.
 */
package com.privovio.chipkstockholder.view.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppNewsArticleBinding
import com.privovio.chipkstockholder.model.news.NewsArticle
import com.privovio.chipkstockholder.view.reselect.TabReselectEventProvider
import com.privovio.chipkstockholder.view.web.WebViewActivity
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.NewsAction
import com.privovio.chipkstockholder.view.web.analytics.param.NewsArticleParam
import com.privovio.chipkstockholder.view.web.analytics.param.StockNewsArticleParam
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * APP新聞文章Fragment，可依StockId判斷新聞來源
 */
class NewsArticleFragment : Fragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView; binding throws a
     * NullPointerException outside that window.
     */
    private var _binding: FragmentAppNewsArticleBinding? = null

    private val binding: FragmentAppNewsArticleBinding
        get() = _binding!!

    /**
     * reFetch sets this and the submitList callback clears it, so only the first list committed
     * after a refresh jumps to the top.
     */
    private var isNeedScrollToTop = false

    private var stockId = ""

    private var stockName = ""

    private var newsType = NewsType.DAILY_HEADLINE

    /**
     * The parameters are captured on first access, which happens in onViewCreated after onCreate
     * has set stockId, stockName and newsType. Touching the view model earlier would build it with
     * the empty defaults.
     */
    private val newsArticleViewModel: NewsArticleViewModel by viewModel {
        parametersOf(stockId, stockName, newsType)
    }

    /**
     * Lazy because it reads string resources, which needs the fragment to be attached.
     */
    private val newsArticleAdapter: NewsArticleAdapter by lazy {
        NewsArticleAdapter(
            inOneWeekPattern = getString(R.string.app_in_one_week_date_pattern),
            shortWeekNames = resources.getStringArray(R.array.app_news_article_short_week_names),
            overOneWeekPattern = getString(R.string.app_over_one_week_date_pattern),
            onClickListener = object : NewsArticleOnClickListener {
                override fun onClick(
                    data: NewsArticle,
                    position: Int,
                ) {
                    // The article is logged and marked as read before the web view opens at its
                    // url.
                    logClickEvent(data)
                    newsArticleViewModel.setHasRead(data)
                    startActivity(
                        WebViewActivity.createIntent(requireContext(), data.url)
                    )
                }
            }
        )
    }

    private val analyticsLogger: AnalyticsLogger by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalArgumentException unless the host context implements
        // TabReselectEventProvider; the unchecked cast in observeData depends on this check.
        require(requireContext() is TabReselectEventProvider)
        arguments?.let {
            stockId = it.getString(ARG_STOCK_ID).orEmpty()
            stockName = it.getString(ARG_STOCK_NAME).orEmpty()
            // A blank id keeps the daily-headline mode, so newInstance("", "x") behaves like
            // newInstance(); any non-blank id switches to stock news.
            if (stockId.isNotBlank()) {
                this.newsType = NewsType.STOCK_POPULAR
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAppNewsArticleBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initSwipeRefresh()
        initFetchErrorAction()
        observeData()
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment does not keep the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    private fun initSwipeRefresh() {
        binding.appNewsArticleSwipeRefreshLayout.setOnRefreshListener {
            reFetch()
        }
    }

    /**
     * Both modes start again from id 0L, the same value the load-more path falls back to when the
     * list is empty, and arm the scroll-to-top flag.
     */
    private fun reFetch() {
        when (newsType) {

            NewsType.DAILY_HEADLINE -> {
                isNeedScrollToTop = true
                newsArticleViewModel.fetchDailyHeadlineNews(0L, true, true)
            }

            NewsType.STOCK_POPULAR -> {
                isNeedScrollToTop = true
                newsArticleViewModel.fetchStockPopularNews(0L, true, true)
            }
        }
    }

    private fun initFetchErrorAction() {
        binding.appNewsArticleReFetchButton.apply {
            setOnClickListener {
                reFetch()
            }
        }
    }

    private fun initRecyclerView() {
        val context = requireContext()
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(context, R.drawable.shape_app_news_article_divider)
                ?.let { drawable ->
                    setDrawable(drawable)
                }
        }.let { decoration ->
            binding.appNewsArticleRecyclerView.addItemDecoration(decoration)
        }
        binding.appNewsArticleRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Loading more runs only when scrolling has stopped and the list cannot move
                // further down (direction 1). It fires again on each idle state reached at the
                // bottom.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                if (recyclerView.canScrollVertically(1)) return
                when (newsType) {

                    // Uses the id of the last shown article as the starting point for the next
                    // page, or 0L when nothing is shown yet.
                    NewsType.DAILY_HEADLINE -> {
                        //滑至最底查詢更多
                        newsArticleViewModel.fetchDailyHeadlineNews(
                            newsArticleAdapter.currentList.lastOrNull()?.id ?: 0L,
                            false
                        )
                    }

                    NewsType.STOCK_POPULAR -> {
                        //滑至最底查詢更多
                        newsArticleViewModel.fetchStockPopularNews(
                            newsArticleAdapter.currentList.lastOrNull()?.id ?: 0L,
                            false
                        )
                    }
                }
            }
        })
        binding.appNewsArticleRecyclerView.adapter = newsArticleAdapter
    }

    private fun observeData() {
        newsArticleViewModel.showNews.observe(viewLifecycleOwner) { newsArticles ->
            binding.appNewsArticleEmptyInfoTextView.visibility =
                if (newsArticles.isEmpty()) VISIBLE else GONE
            // The callback runs after the new list has been committed. The checks skip the scroll
            // if the view was destroyed or the fragment is leaving in the meantime.
            newsArticleAdapter.submitList(newsArticles) {
                if (!isDetached && !isRemoving && isNeedScrollToTop && _binding != null) {
                    binding.appNewsArticleRecyclerView.scrollToPosition(0)
                    isNeedScrollToTop = false
                }
            }
        }
        newsArticleViewModel.isRefreshing.observe(viewLifecycleOwner) { isRefreshing ->
            binding.appNewsArticleSwipeRefreshLayout.isRefreshing = isRefreshing
        }
        // With a non-null error and 10 articles already shown, the visibility is left as it was.
        // With an empty list the error group appears, and a null error hides it.
        newsArticleViewModel.error.observe(viewLifecycleOwner) { fetchError ->
            // 已有資料時錯誤不改變顯示狀態
            binding.appNewArticleFetchErrorGroup.visibility = when {
                fetchError == null -> GONE
                newsArticleAdapter.currentList.isEmpty() -> VISIBLE
                else -> return@observe
            }
        }
        with((requireContext() as TabReselectEventProvider).event) {
            observe(viewLifecycleOwner) { event ->
                event.tag.let {
                    // The event counts as handled only if its tag equals one of the three news tab
                    // tags; any other tab's reselect is ignored.
                    var handleSuccess = false
                    if (
                        it == getString(R.string.app_stock_detail_tab_news_tag) ||
                        it == getString(R.string.app_news_article_tab_tag) ||
                        it == getString(R.string.app_main_tab_news_tag)
                    ) {
                        handleSuccess = true
                    }
                    if (handleSuccess) {
                        // 接近頂部時平滑捲動，否則直接跳回頂部
                        val firstVisibleItemPosition =
                            (binding.appNewsArticleRecyclerView.layoutManager as? LinearLayoutManager)
                                ?.findFirstVisibleItemPosition() ?: 0
                        // With the first visible item at position 10 the list scrolls smoothly to
                        // the top, and at 30 it jumps. If the layout manager is not a
                        // LinearLayoutManager, the position falls back to 0, which gives a smooth
                        // scroll.
                        val scrollThresHold = 24
                        if (firstVisibleItemPosition < scrollThresHold) {
                            binding.appNewsArticleRecyclerView.smoothScrollToPosition(0)
                        } else {
                            binding.appNewsArticleRecyclerView.scrollToPosition(0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Daily mode logs only the article id, while stock mode also sends stockId as commKey, so the
     * event type follows the mode fixed in onCreate.
     */
    private fun logClickEvent(data: NewsArticle) {
        when (newsType) {
            NewsType.DAILY_HEADLINE -> {
                analyticsLogger.logEvent(
                    NewsAction.Click.NewsArticle(
                        newsArticleParam = NewsArticleParam(newsId = data.id)
                    )
                )
            }
            NewsType.STOCK_POPULAR -> {
                analyticsLogger.logEvent(
                    NewsAction.Click.StockNewsArticle(
                        stockNewsArticleParam = StockNewsArticleParam(
                            commKey = stockId,
                            newsId = data.id
                        )
                    )
                )
            }
        }
    }

    companion object {
        const val TAG = "news_article"
        private const val ARG_STOCK_ID = "arg_stock_id"
        private const val ARG_STOCK_NAME = "arg_stock_name"

        /**
         * Without arguments, stockId stays empty and the fragment shows daily headlines.
         */
        @JvmStatic
        fun newInstance(): NewsArticleFragment = NewsArticleFragment()


        @JvmStatic
        fun newInstance(stockId: String, stockName: String): NewsArticleFragment =
            NewsArticleFragment().apply {
                // These keys are read back in onCreate, and the stock name only reaches the view
                // model through its creation parameters.
                arguments = bundleOf(
                    ARG_STOCK_ID to stockId,
                    ARG_STOCK_NAME to stockName
                )
            }
    }
}
