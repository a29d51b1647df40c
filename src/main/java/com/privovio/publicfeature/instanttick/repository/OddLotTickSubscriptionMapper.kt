/*
 * Converts a cache map keyed by stock id into one Tick per entry of stockIds, in stockIds order.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.instanttick.Tick

/**
 * A duplicate id repeats its Tick, and map keys not listed in stockIds are dropped.
 */
private class OddLotTickSubscriptionMapper(private val stockIds:List<String>) : (Map<String, OddLotInstantTickRepositoryImpl.MediatorCacheData>) -> List<Tick> {
    override fun invoke(ticks: Map<String, OddLotInstantTickRepositoryImpl.MediatorCacheData>): List<Tick> {
        return stockIds.map { stockId ->
            //無快取資料時給予初始報價
            ticks[stockId]?.asTick() ?: Tick(stockId = stockId)
        }
    }
}
