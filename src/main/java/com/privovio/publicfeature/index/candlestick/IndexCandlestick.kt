/*
 * Describes one candlestick of an index in the form this package hands out, built from upstream
 * records by toUseCaseCandlestick.
 */
package com.privovio.publicfeature.index.candlestick

/**
 * When average is NaN, test it with isNaN(), because comparing it with == Double.NaN is always
 * false.
 */
data class IndexCandlestick(
    /**
     * 與第幾根Ｋ線對應（從 0 開始）
     */
    val index: Int,
    /**
     * 商品id
     */
    val id: String,

    /**
     * 分線
     */
    val minuteInterval: Int,

    /**
     * 開盤價
     */
    val open: Double,

    /**
     * 最高價
     */
    val high: Double,

    /**
     * 最低價
     */
    val low: Double,

    /**
     * 漲跌幅
     */
    val changeRatio: Double,

    /**
     * 總量
     */
    val intervalTotalVolume: Long,

    /**
     * 收盤價
     */
    val close: Double,

    /**
     * 日期時間戳記
     */
    val timeInMillis: Long,

    /**
     * 均價（沒有給NaN）
     */
    val average: Double,
)
