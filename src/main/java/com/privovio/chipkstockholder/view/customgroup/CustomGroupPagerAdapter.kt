/*
 * Supplies one CustomGroupSingleFragment page per tab in items. updateItems swaps the tab list and
 * sends DiffUtil changes so ViewPager2 updates only the pages that changed.
 */
package com.privovio.chipkstockholder.view.customgroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 自選股 各Tab頁面的Adapter
 */
class CustomGroupPagerAdapter(
    fragment: Fragment,
    private val items: MutableList<CustomGroupMainTab>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun createFragment(position: Int): Fragment {
        return CustomGroupSingleFragment.newInstance(docNo = position)
    }

    /**
     * The diff must be computed before items is cleared, because clearing first would compare the
     * new list with itself. It is dispatched after the swap so getItemCount already matches.
     */
    fun updateItems(newItems: List<CustomGroupMainTab>) {
        val result =
            DiffUtil.calculateDiff(CustomGroupMainGroupDiffUtilCallback(items, newItems))
        items.clear()
        items.addAll(newItems)
        result.dispatchUpdatesTo(this)
    }

    private class CustomGroupMainGroupDiffUtilCallback(
        private val oldItemList: List<CustomGroupMainTab>,
        private val newItemList: List<CustomGroupMainTab>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItemList.size

        override fun getNewListSize(): Int = newItemList.size

        /**
         * Tabs match by docNo. Since CustomGroupMainTab is a data class, the contents check below
         * also compares docName, so a rename counts as a change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItemList[oldItemPosition].docNo == newItemList[newItemPosition].docNo
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItemList[oldItemPosition] == newItemList[newItemPosition]
        }
    }
}
