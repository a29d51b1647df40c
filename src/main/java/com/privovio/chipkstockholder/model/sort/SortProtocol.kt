package com.privovio.chipkstockholder.model.sort

import com.privovio.chipkstockholder.model.customgroup.CustomGroupMainSingle
import com.privovio.chipkstockholder.model.pickstock.PickStockDisplay

import java.util.Comparator

interface SortProtocol {
    /**
     * Sort that follows this one; each implementation defines the order.
     */
    fun getNextSort(): Sort

    fun getSortImageResId(): Int

    fun getMainSingleComparator(): Comparator<CustomGroupMainSingle>

    fun getPickStockComparator(): Comparator<PickStockDisplay>
}
