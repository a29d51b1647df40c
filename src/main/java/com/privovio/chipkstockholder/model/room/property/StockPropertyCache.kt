/*
 * Room entity for cached stock properties, with the same columns as the ETF cache but in its own
 * table keyed by comm_key.
 */
package com.privovio.chipkstockholder.model.room.property

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

const val APP_STOCK_PROPERTY_CACHE_TABLE_NAME = "app_stock_property_cache"

/**
 * expiredTime is the cutoff: queryAll skips rows whose expiredTime is below the caller's nowTime.
 */
@Entity(tableName = APP_STOCK_PROPERTY_CACHE_TABLE_NAME)
data class StockPropertyCache(
    @PrimaryKey @ColumnInfo(name = "comm_key") val commKey: String,
    @ColumnInfo(name = "comm_name") val commName: String?,
    // TSE or OTC
    @ColumnInfo(name = "tse_or_otc") val tseOrOtc: Int?,
    @NonNull @ColumnInfo(name = "expired_time") val expiredTime: Long
)
