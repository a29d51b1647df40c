/*
 * Loads the odd-lot commodity list through the repository's use case with a ten-minute cache
 * strategy and keeps only the entries whose commKey is one of the requested stock ids.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodity
import java.util.concurrent.TimeUnit

private class OddLotCommodityFetcher(
    private val repository: OddLotInstantTickRepositoryImpl,
    private val stockIds: List<String>,
) : suspend (Unit) -> List<SporadicStockCommodity> {
    override suspend fun invoke(p1: Unit): List<SporadicStockCommodity> {
        // getOrThrow rethrows any failure to the caller. Sorting happens before filtering, and
        // filter keeps that order, so the result is ordered by commKey. Duplicate ids in stockIds
        // do not duplicate output entries.
        return repository.stockCommodityUseCase(
            key = SporadicStockCommodity::class.informationKey(),
            processingSteps = emptyList(),
            strategy = CacheStrategy.Plus(10, TimeUnit.MINUTES)
        )
            .getOrThrow()
            .filterIsInstance<SporadicStockCommodity>()
            .sortedWith(OddLotCommodityKeyComparator())
            .filter { stockIds.contains(it.commKey) }
    }
}
