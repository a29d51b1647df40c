/*
 * Feeds a ViewPager2 with one page per StockDetailTab, in list order. Each page's fragment comes
 * from calling that tab's factory whenever the pager asks for it.
 */
package com.privovio.chipkstockholder.view.stockdetail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class StockDetailPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val stockDetailTabs: List<StockDetailTab>,
) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int {
        return stockDetailTabs.size
    }

    override fun createFragment(position: Int): Fragment {
        return stockDetailTabs[position].createFragment.invoke()
    }
}
