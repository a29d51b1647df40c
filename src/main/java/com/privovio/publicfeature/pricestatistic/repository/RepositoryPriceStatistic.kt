package com.privovio.publicfeature.pricestatistic.repository

/**
 * The volume traded at [price]: at the bid (內盤), at the ask (外盤) and at neither.
 */
data class RepositoryPriceStatistic(
    val price: Double,
    val bidVolume: Long,
    val askVolume: Long,
    val neutralVolume: Long
)
