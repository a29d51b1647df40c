package com.privovio.chipkstockholder.view.pickstock

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.privovio.chipkstockholder.model.intent.Page

/**
 * The pages of the pick stock type tabs, one PickStockSingleFragment each.
 */
class PickStockPagerAdapter(
    fragment: Fragment,
    private val pages: MutableList<Page.PickStock>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment =
        PickStockSingleFragment.newInstance(pages[position])

    /**
     * Long/short switch: the pages keep their positions, so the fragments already shown stay and
     * switch themselves (through the use case's switch); pages created later get the new type.
     */
    fun changeType(newPages: List<Page.PickStock>) {
        pages.clear()
        pages.addAll(newPages)
    }
}
