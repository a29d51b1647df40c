package com.privovio.chipkstockholder.model.stockdetail

/**
 * 此商品可以顯示有哪些八大或期貨之類的
 */
data class ShowStockProperty(
    val stockMarketType: StockMarketType,
    val targetTypes: List<TargetType>
)
