/*
 * Room entity caching per-user stock holder ranking counts for each stock.
 */
package com.privovio.chipkstockholder.model.room.stockholderrannking

import androidx.room.Entity

/**
 * The composite key allows one row per stock per user.
 */
@Entity(
    tableName = APP_STOCK_HOLDER_RANKING_CACHE_TABLE_NAME,
    primaryKeys = ["commKey", "userIdentity"]
)
data class StockHolderRankingCache(
    val commKey: String,
    val commName: String,
    val bigCount: Int,
    val smallCount: Int,
    val userIdentity: String
)
