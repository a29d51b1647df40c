/*
 * One investor-trade record with major and retail volume counts, each split into total, buy and
 * sell figures, stamped with timeInMillis.
 */
package com.privovio.publicfeature.investortrade.repository

data class RepositoryInvestorTrade(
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
