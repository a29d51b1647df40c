/*
 * Holds one stock's upcoming events, each pairing an event type with its remaining count.
 */
package com.privovio.publicfeature.stockevent.repository

class RepositoryStockEvent(
    val stockId: String,
    val events: List<UpcomingEvent>
) {
    data class UpcomingEvent(
        val type: RepositoryStockEventType,
        val remaining: Int
    )
}
