/*
 * Shows the news tab of the stock detail screen. Once the view exists, it observes stock info from
 * the activity-scoped StockDetailViewModel. On each emission it swaps a new NewsArticleFragment
 * for that stock into a child container, so no article state carries over between updates.
 */
package com.privovio.chipkstockholder.view.stockdetail.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.view.news.NewsArticleFragment
import com.privovio.chipkstockholder.view.stockdetail.StockDetailViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DetailNewsFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so sibling detail tabs read the
     * same stock info.
     */
    private val sharedSingleStockViewModel: StockDetailViewModel by sharedViewModel()

    companion object {
        @JvmStatic
        fun newInstance() = DetailNewsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_app_single_stock_forum_container,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }

    private fun observeData() {
        // Tied to the view lifecycle, so updates stop after onDestroyView and a recreated view
        // subscribes again without stacking observers.
        sharedSingleStockViewModel.stockDetailInfo.observe(viewLifecycleOwner) {
            val (stockId, stockName) = it

            replaceFragment(stockId, stockName)
        }
    }

    private fun replaceFragment(stockId: String, stockName: String) {
        childFragmentManager.beginTransaction().replace(
            R.id.app_single_stock_forum_page_container_fragmentContainerView,
            NewsArticleFragment.newInstance(stockId, stockName),
            "news_article"
        ).commit()
    }
}
