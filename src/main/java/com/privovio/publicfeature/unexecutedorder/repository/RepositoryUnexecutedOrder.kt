/*
 * Immutable snapshot of one stock's bid and ask price-volume levels from the repository layer.
 */
package com.privovio.publicfeature.unexecutedorder.repository

data class RepositoryUnexecutedOrder(
    val stockId: String,
    val bidOrder: List<Order> = emptyList(),
    val askOrder: List<Order> = emptyList(),
    val updateMillis: Long = 0L
) {
    data class Order(
        val price: Double,
        val volume: Long
    )
}
