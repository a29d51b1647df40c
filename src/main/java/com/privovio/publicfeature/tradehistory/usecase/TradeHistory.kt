/*
 * Holds one trade record for display: its side, price, volumes and time, best bid and ask, the
 * stock's reference and limit prices, and a Completable for loading more.
 */
package com.privovio.publicfeature.tradehistory.usecase

import io.reactivex.Completable

data class TradeHistory(
    val type: TradeType,
    val price: Double,
    val tradeVolume: Long,
    val totalVolume: Long,
    val timeInMillis: Long,
    val bidPrice: Price,
    val askPrice: Price,
    /**
     * 個股參考價
     */
    val referencePrice: Double,
    /**
     * 個股計算漲停價
     */
    val limitUp: Double,
    /**
     * 個股計算跌停價
     */
    val limitDown: Double,
    val loadMore: Completable
) {

    sealed class Price {

        /**
         * None marks a bid or ask without a usable price; the use case picks it for NaN or zero.
         */
        object None : Price()

        data class Limit(val value: Double) : Price()
    }

    enum class TradeType {

        Ask,
        Bid,
        Neutral,
    }
}
