/*
 * Tests whether a subscription set already holds every id in the given list; an empty list always
 * passes.
 */
package com.privovio.publicfeature.instanttick.repository

/**
 * 判斷訂閱集合是否已包含所有 [stockIds]
 */
private class StockIdSubscriptionFilter(private val stockIds: List<String>) :
    (Set<String>) -> Boolean {
    override fun invoke(subscribeSet: Set<String>): Boolean {
        return subscribeSet.containsAll(stockIds)
    }
}
