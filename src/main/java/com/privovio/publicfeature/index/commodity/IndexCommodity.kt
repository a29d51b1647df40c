package com.privovio.publicfeature.index.commodity

/**
 * @param id 商品代號
 * @param name 商品名(EX:道瓊工業平均)
 * @param tradeDate 交易日期
 * @param referencePrice 參考點數
 * @param openTimeMillis 開盤時間(milliseconds timestamp)
 * @param closeTimeMillis 收盤時間(milliseconds timestamp)
 */
data class IndexCommodity(
    val id: String,
    val name: String,
    val tradeDate: String,
    val referencePrice: Double,
    val openTimeMillis: Long,
    val closeTimeMillis: Long
)
