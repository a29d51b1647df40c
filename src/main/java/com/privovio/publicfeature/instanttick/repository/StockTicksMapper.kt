package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.instanttick.Tick

/**
 * A helper class that map the ticks to list of tick data objects.
 */
internal class StockTicksMapper(
    private val stockIds: List<String>
) : (Map<String, InternationalIndexInstantTickRepositoryImpl.MediatorCacheData>) -> List<Tick> {
    override fun invoke(ticks: Map<String, InternationalIndexInstantTickRepositoryImpl.MediatorCacheData>): List<Tick> {
        // The result keeps the order and size of stockIds. Ids with no cache entry get a Tick
        // built from the id alone.
        return stockIds.map { ticks[it]?.asTick() ?: Tick(it) }
    }
}
