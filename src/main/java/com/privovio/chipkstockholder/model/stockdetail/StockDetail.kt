package com.privovio.chipkstockholder.model.stockdetail

/**
 * 股票線圖使用資料
 * @param rowPosition 從自選股群組進入或精選全部股票時該Item列表的位置(Paging)，從商品清單中點進入此為0，再點進下一檔股票時也為0
 * @param commKeyWithNames 可往左或右滑動的個股
 */
data class StockDetail(val rowPosition: Int, val commKeyWithNames: List<CommKeyWithName>)
