/*
 * Holds one minute bar of an international index: a position index, volume, open, high, low and
 * close prices, and a millisecond timestamp.
 */
package com.privovio.publicfeature.international.index.minutetrade.usecase

data class InternationalIndexMinuteTrade(

    val index: Int,

    /**
     * 張數
     */
    val volume: Long,

    /**
     * 開盤
     */
    val open: Double,

    /**
     * 最高
     */
    val high: Double,

    /**
     * 最低
     */
    val low: Double,

    /**
     * 收盤
     */
    val close: Double,

    val timeInMillis: Long
)
