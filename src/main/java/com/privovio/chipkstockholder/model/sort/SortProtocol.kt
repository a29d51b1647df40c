/*
 * Describes one sort state: the sort that follows it, its image resource, and the comparators for
 * custom-group singles and picked-stock rows.
 */
package com.privovio.chipkstockholder.model.sort

import com.privovio.chipkstockholder.model.customgroup.CustomGroupMainSingle
import com.privovio.chipkstockholder.model.pickstock.PickStockDisplay

import java.util.Comparator

interface SortProtocol {
    val nextSort: Sort

    val sortImageResId: Int

    val mainSingleComparator: Comparator<CustomGroupMainSingle>

    val pickStockComparator: Comparator<PickStockDisplay>
}
