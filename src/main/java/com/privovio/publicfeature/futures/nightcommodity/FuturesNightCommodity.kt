package com.privovio.publicfeature.futures.nightcommodity

/**
 * 期貨商品
 *
 * @property tradeUnit 交易單位
 * @property extendCommGroup 延伸商品群
 * @property limitUp 呼叫上限
 * @property limitDown 呼叫下限
 * @property commKind 商品種類
 * @property beginDate 開始日期
 * @property endDate 結束日期
 * @property tradeDate 交易日
 * @property commKey 商品編號
 * @property commNo 商品代號
 * @property commName 商品名稱
 * @property settlementPrice 結算價格
 * @property marketType 市場別
 * @property openTime 開盤時間
 * @property closeTime 關盤時間
 * @property commodityType 商品類別
 */
data class FuturesNightCommodity(
    val tradeUnit: Int,
    val extendCommGroup: Int,
    val limitUp: Double,
    val limitDown: Double,
    val commKind: String,
    val beginDate: Int,
    val endDate: Int,
    val tradeDate: Int,
    val commKey: String,
    val commNo: Int,
    val commName: String,
    val settlementPrice: Double,
    val marketType: String,
    val openTime: Long,
    val closeTime: Long,
    val commodityType: Int
)
