/*
 * Use-case copy of the repository snapshot; the defaults describe a stock with no orders at time
 * zero.
 */
package com.privovio.publicfeature.unexecutedorder.usecase

data class UnexecutedOrder(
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
