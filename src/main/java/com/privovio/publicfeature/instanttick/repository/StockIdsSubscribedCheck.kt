/*
 * True when the subscription set holds every stored stock id, and always true for an empty id
 * list.
 */
package com.privovio.publicfeature.instanttick.repository

internal class StockIdsSubscribedCheck(private val stockIds: List<String>) :
    (Set<String>) -> Boolean {
    override fun invoke(subscribeSet: Set<String>): Boolean {
        return subscribeSet.containsAll(stockIds)
    }
}
