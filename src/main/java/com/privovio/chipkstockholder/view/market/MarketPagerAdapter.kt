/*
 * Serves the given MarketPage list to a ViewPager2 through FragmentStateAdapter, so item count and
 * order follow the list and each position's fragment comes from that page's createFragment.
 */
package com.privovio.chipkstockholder.view.market

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class MarketPagerAdapter(activity: FragmentActivity, private val pages: List<MarketPage>) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): Fragment {
        return pages[position].createFragment()
    }
}
