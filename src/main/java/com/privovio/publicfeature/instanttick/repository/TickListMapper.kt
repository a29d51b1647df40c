/*
 * Maps a cache snapshot to ticks in the order of the given stock IDs.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.repository.InternationalFuturesInstantTickRepositoryImpl.MediatorCacheData

/**
 * Tick映射
 */
internal class TickListMapper(
    private val stockIds: List<String>
) : Function1<Map<String, MediatorCacheData>, List<Tick>> {
    /**
     * An ID missing from the map yields Tick(id), so the output always has one tick per stock ID.
     */
    override fun invoke(ticks: Map<String, MediatorCacheData>): List<Tick> =
        stockIds.map { ticks[it]?.asTick() ?: Tick(it) }
}
