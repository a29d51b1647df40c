/*
 * One related stock as returned by the repository, with correlation holding the service score.
 */
package com.privovio.discussblock.model.repository.relatedstock

data class RepositoryRelatedStock(
    val stockId: String,
    val stockName: String,
    val correlation: Double
)
