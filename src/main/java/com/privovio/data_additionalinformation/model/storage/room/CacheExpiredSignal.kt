/*
 * Declares the Room table holding one expiry time per channel and version; the pair of version and
 * channel is the primary key, so each channel has at most one expiry row per version.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * When the cached signals of one channel expire.
 */
@Entity(
    tableName = CacheExpiredSignal.TABLE_NAME,
    primaryKeys = [CacheExpiredSignal.VERSION_COLUMN_INFO_NAME, CacheExpiredSignal.CHANNEL_COLUMN_INFO_NAME]
)
data class CacheExpiredSignal(
    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME) val version: Int,
    @ColumnInfo(name = CHANNEL_COLUMN_INFO_NAME) val channel: String,
    @ColumnInfo(name = EXPIRED_TIME_COLUMN_INFO_NAME) val expiredTime: Long
) {
    companion object {
        const val TABLE_NAME = "cache_expired_signal_table"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val CHANNEL_COLUMN_INFO_NAME = "channel"
        const val EXPIRED_TIME_COLUMN_INFO_NAME = "expired_time"
    }
}
