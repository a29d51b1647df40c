/*
 * Bundles one custom group load, which may hold a failure, with the current sort and the stock
 * holder rankings keyed by string.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking
import com.privovio.cunstomgroup.model.group.CustomGroupData

data class CustomGroupRawData(
    val customGroupDataResult: Result<List<CustomGroupData>>,
    val sort: Sort,
    val stockHolderRankingMap: Map<String, StockHolderRanking>,
)
