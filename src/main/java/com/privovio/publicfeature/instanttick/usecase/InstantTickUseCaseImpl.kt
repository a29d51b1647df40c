/*
 * Turns a list of stock ids into a stream of maps from each id to its latest Tick. Ids are
 * deduplicated and sorted, each seeded with a blank Tick, and repository batches are filtered to
 * the requested ids and merged into a running map. An empty list yields a single empty map.
 */
package com.privovio.publicfeature.instanttick.usecase

import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.instanttick.repository.InstantTickRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan

class InstantTickUseCaseImpl(
    private val instantTickRepository: InstantTickRepository
) : InstantTickUseCase {
    override fun invoke(stockIds: List<String>): Flow<Map<String, Tick>> {
        val result = if (stockIds.isEmpty()) {
            flowOf(emptyMap())
        } else {
            // Sorting is required by the binarySearch below; for example ["B","A","B"] becomes
            // ["A","B"].
            val toSortedStockIds = stockIds.distinct().sorted()
            val initialTicks = toSortedStockIds.associateWith {
                Tick(
                    stockId = it
                )
            }
            // The seeded map is emitted first, before any repository batch arrives.
            instantTickRepository.getInstantTick(stockIds = toSortedStockIds)
                .flowOn(Dispatchers.IO)
                .map { ticks ->
                    ticks.filter {
                        toSortedStockIds.binarySearch(it.stockId) >= 0
                    }
                }
                .filter { it.isNotEmpty() }
                .scan(initialTicks) { accumulatedValue, ticks ->
                    accumulatedValue.toMutableMap().also { map ->
                        ticks.forEach {
                            // A newer tick replaces the stored one for the same id.
                            map[it.stockId] = it
                        }
                    }.toMap()
                }
        }
        return result.flowOn(Dispatchers.IO)
    }
}
