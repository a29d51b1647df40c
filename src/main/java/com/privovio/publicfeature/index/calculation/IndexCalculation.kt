/*
 * Holds one immutable snapshot of an index's trading figures: its id, traded volume and value,
 * open, high, low and close prices, change and change ratio, counts of rising, falling and
 * limit-hitting companies, estimated volume figures and two average prices.
 */
package com.privovio.publicfeature.index.calculation

/**
 * No field is nullable or defaulted, so every figure must be supplied when the snapshot is built.
 */
data class IndexCalculation(
    /**
     * 指標id，ex:TSE01
     */
    val id: String,
    /**
     * 成交量
     */
    val totalAmount: Long,
    /**
     * 成交值
     */
    val amount: Double,
    /**
     * 指標
     */
    val index: Int,
    /**
     * 跌停家數
     */
    val hitLimitDownCompanyCount: Int,
    /**
     * 漲停家數
     */
    val hitLimitUpCompanyCount: Int,
    /**
     * 下跌公司數
     */
    val fallCompanyCount: Int,
    /**
     * 上漲公司家數
     */
    val riseCompanyCount: Int,
    /**
     * 交易時間
     */
    val timeInMillis: Long,
    /**
     * 漲跌
     */
    val change: Double,
    /**
     * 漲跌幅
     */
    val changeRatio: Double,
    /**
     * 收盤價
     */
    val close: Double,
    /**
     * 最低價
     */
    val low: Double,
    /**
     * 最高價
     */
    val high: Double,
    /**
     * 開盤價
     */
    val open: Double,
    /**
     * 估計量比率
     */
    val estimatedRatio: Double,
    /**
     * 估計量
     */
    val estimatedValue: Double,
    /**
     * 平均價格
     */
    val averagePrice: Double,
    /**
     * K線用參考值價格
     */
    val minuteTickAveragePrice: Double,
)
