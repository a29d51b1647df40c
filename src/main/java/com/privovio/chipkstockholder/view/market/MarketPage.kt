/*
 * Defines the fixed set of market pager pages and how each one builds its fragment. all() returns
 * three pages in order: Trend, CandleChart, then one forum variant chosen from the requested
 * Page.Market.
 */
package com.privovio.chipkstockholder.view.market

import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.market.forum.ForumTab
import com.privovio.chipkstockholder.view.market.forum.MarketForumFragment
import com.privovio.chipkstockholder.view.market.taiexhistory.TaiexHistoryFragment
import com.privovio.chipkstockholder.view.market.trend.TrendFragment

sealed class MarketPage {

    companion object {

        /**
         * The forum page is always at index 2. Any Page.Market value other than the two forum
         * cases falls back to Forum.Popular.
         */
        fun all(page: Page.Market): List<MarketPage> = listOf(
            Trend,
            CandleChart,
            when (page) {
                Page.Market.Forum.Latest -> Forum.Latest
                Page.Market.Forum.Popular -> Forum.Popular
                else -> Forum.Popular
            }
        )
    }

    /**
     * MarketPagerAdapter calls this whenever a position needs a fragment, and each override
     * delegates to that fragment's newInstance factory.
     */
    abstract fun createFragment(): Fragment

    object Trend : MarketPage() {

        override fun createFragment(): Fragment {
            return TrendFragment.newInstance()
        }
    }

    object CandleChart : MarketPage() {

        override fun createFragment(): Fragment {
            return TaiexHistoryFragment.newInstance()
        }
    }

    /**
     * Forum is sealed so both tabs share one type yet pass distinct ForumTab values to
     * MarketForumFragment.
     */
    sealed class Forum : MarketPage() {

        object Latest : Forum() {

            override fun createFragment(): Fragment {
                return MarketForumFragment.newInstance(ForumTab.LATEST)
            }
        }

        object Popular : Forum() {

            override fun createFragment(): Fragment {
                return MarketForumFragment.newInstance(ForumTab.POPULAR)
            }
        }
    }

}
