package com.privovio.publicfeature.indexcompilation.commodity

/**
 * 公開指數編制商品
 *
 * @property id 代號ID
 * @property name 商品名稱
 * @property tradeDate 商品日期
 * @property referencePrice 商品參考價
 * @property openTimeMillis 開始交易時間/millis
 * @property closeTimeMillis 停止交易時間/millis
 */
data class IndexCompilationCommodity(
    val id: String,
    val name: String,
    val tradeDate: String,
    val referencePrice: Double,
    val openTimeMillis: Long,
    val closeTimeMillis: Long
)
