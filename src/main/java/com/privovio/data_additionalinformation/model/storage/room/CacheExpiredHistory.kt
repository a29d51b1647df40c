/*
 * Room entity that stores one expiry time per cached result, keyed by version, column names,
 * request type, response type and target. Storing the List<String> column requires a Room type
 * converter.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * When the cached history of one target expires.
 */
@Entity(
    tableName = CacheExpiredHistory.TABLE_NAME,
    primaryKeys = [
        CacheExpiredHistory.VERSION_COLUMN_INFO_NAME,
        CacheExpiredHistory.COLUMN_NAMES_COLUMN_INFO_NAME,
        CacheExpiredHistory.REQUEST_TYPE_COLUMN_INFO_NAME,
        CacheExpiredHistory.RESPONSE_TYPE_COLUMN_INFO_NAME,
        CacheExpiredHistory.TARGET_COLUMN_INFO_NAME
    ]
)
/**
 * The five-column composite key means entries that differ only in version, for example, are
 * separate rows.
 */
data class CacheExpiredHistory(
    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME) val version: Int,
    @ColumnInfo(name = COLUMN_NAMES_COLUMN_INFO_NAME) val columnNames: List<String>,
    @ColumnInfo(name = REQUEST_TYPE_COLUMN_INFO_NAME) val requestType: String,
    @ColumnInfo(name = RESPONSE_TYPE_COLUMN_INFO_NAME) val responseType: String,
    @ColumnInfo(name = TARGET_COLUMN_INFO_NAME) val target: String,
    @ColumnInfo(name = EXPIRED_TIME_COLUMN_INFO_NAME) val expiredTime: Long
) {
    /**
     * The annotations use these constants, so changing a value renames a table or column and needs
     * a schema migration.
     */
    companion object {
        const val TABLE_NAME = "cache_expired_history_table"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val COLUMN_NAMES_COLUMN_INFO_NAME = "column_names"
        const val REQUEST_TYPE_COLUMN_INFO_NAME = "request_type"
        const val RESPONSE_TYPE_COLUMN_INFO_NAME = "response_type"
        const val TARGET_COLUMN_INFO_NAME = "target"
        /**
         * expired_time is outside the primary key, so changing it updates the existing row instead
         * of adding another.
         */
        const val EXPIRED_TIME_COLUMN_INFO_NAME = "expired_time"
    }
}
