/*
 * Room entity for cached ETF properties, keyed by comm_key, with an expiry time that the DAO
 * compares against the caller's current time.
 */
package com.privovio.chipkstockholder.model.room.property

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The DAO's query string uses this constant, so renaming it changes both.
 */
const val APP_ETF_PROPERTY_CACHE_TAB_NAME = "app_etf_property_cache"

@Entity(tableName = APP_ETF_PROPERTY_CACHE_TAB_NAME)
data class EtfPropertyCache(
    @PrimaryKey @ColumnInfo(name = "comm_key") val commKey: String,
    @ColumnInfo(name = "comm_name") val commName: String?,
    @ColumnInfo(name = "tse_or_otc") val tseOrOtc: Int?,
    @NonNull @ColumnInfo(name = "expired_time") val expiredTime: Long
)
