package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking

/**
 * 自選股必要的補充資料
 */
data class CustomGroupSetting(
    val sort: Sort,
    val stockHolderRankingMap: Map<String, StockHolderRanking>,
)
