/*
 * Checks that every configured stock ID is already in the given subscribed set.
 */
package com.privovio.publicfeature.instanttick.repository

internal class CalculationHistoryDataSourceFilter(
    private val stockIds: List<String>
) : (Set<String>) -> Boolean {
    override fun invoke(subscribeSet: Set<String>): Boolean {
        return subscribeSet.containsAll(stockIds)
    }
}
