/*
 * Holds one leaderboard entry, identified only by its stock ID.
 */
package com.privovio.publicfeature.leaderboard.repository

data class StockRanking(
    val stockId: String,
)
