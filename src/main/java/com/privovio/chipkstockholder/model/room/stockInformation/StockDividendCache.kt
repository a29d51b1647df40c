/*
 * Room table caching one dividend row per comm key, valid only until expiredTime.
 */
package com.privovio.chipkstockholder.model.room.stockInformation

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * DAO queries use this constant, so it must match the tableName literal.
 */
internal const val APP_STOCK_DIVIDEND_CACHE_TABLE_NAME = "app_stock_dividend_cache"

@Entity(tableName = "app_stock_dividend_cache")
data class StockDividendCache(
    @PrimaryKey
    val commKey: String,
    val year: String?,
    val latestDividend: Double?,
    val expiredTime: Long
)
