/*
 * Backs the pager with a fixed NewsPage list. The page count is the list size, and each position's
 * fragment is built by its entry when the adapter asks for it.
 */
package com.privovio.chipkstockholder.view.news

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class NewsPagerAdapter(
    fragment: Fragment,
    private val pages: List<NewsPage>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): Fragment {
        return pages[position].createFragment()
    }
}
