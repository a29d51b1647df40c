package com.privovio.chipkstockholder.model.pickstock

import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking

/**
 * 精選股總排序
 *
 * @property displays 排列好的
 * @property sort 目前作用於上面的排序
 * @property rankingMap 股票編號代表大戶/萬大的排名
 */
data class PickStockDisplayTotal(
    val displays: List<PickStockDisplay>,
    val sort: Sort,
    val rankingMap: Map<String, StockHolderRanking>
)
