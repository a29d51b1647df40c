/*
 * Plain value holding four major and four retail volume figures, all Long, for one timestamp in
 * milliseconds.
 */
package com.privovio.publicfeature.investortrade.usecase

data class InvestorTradeHistory(
    val majorTotalVolume: Long,
    val majorBuyVolume: Long,
    val majorSellVolume: Long,
    val majorVolume: Long,
    val retailTotalVolume: Long,
    val retailBuyVolume: Long,
    val retailSellVolume: Long,
    val retailVolume: Long,
    val timeInMillis: Long
)
