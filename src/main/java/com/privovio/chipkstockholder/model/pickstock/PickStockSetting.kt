package com.privovio.chipkstockholder.model.pickstock

import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking

/**
 * 精選股使用者設定
 *
 * @property sort 排序
 * @property stockHolderRankingMap 股票編號代表大戶/萬大的排名
 */
data class PickStockSetting(
    val sort: Sort,
    val stockHolderRankingMap: Map<String, StockHolderRanking>
)
