/*
 * Describes a Room table of cached history rows, each holding raw values for one target under a
 * given query and comparison value. The key spans six columns, including the converted
 * column-names list, so each of them must be non-null, which the non-nullable Kotlin types ensure.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key is the query (version, column names, request and response type), the target and
 * comparison, so one row is kept per compared item of each target.
 */
@Entity(
    tableName = LocalCacheHistory.TABLE_NAME,
    primaryKeys = [
        LocalCacheHistory.VERSION_COLUMN_INFO_NAME,
        LocalCacheHistory.COLUMN_NAMES_COLUMN_INFO_NAME,
        LocalCacheHistory.REQUEST_TYPE_COLUMN_INFO_NAME,
        LocalCacheHistory.RESPONSE_TYPE_COLUMN_INFO_NAME,
        LocalCacheHistory.TARGET_COLUMN_INFO_NAME,
        LocalCacheHistory.COMPARISON_COLUMN_INFO_NAME
    ]
)
/**
 * Two rows that match in version, column names, request type, response type and target are kept
 * apart if one has comparison 1 and the other 2. A second write with comparison 1 hits the first
 * row's key.
 */
data class LocalCacheHistory(
    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME) val version: Int,
    @ColumnInfo(name = COLUMN_NAMES_COLUMN_INFO_NAME) val columnNames: List<String>,
    @ColumnInfo(name = REQUEST_TYPE_COLUMN_INFO_NAME) val requestType: String,
    @ColumnInfo(name = RESPONSE_TYPE_COLUMN_INFO_NAME) val responseType: String,
    val target: String,
    val rawValue: List<String>,
    val comparison: Long,
) {
    companion object {
        const val TABLE_NAME = "local_cache_history_table"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val COLUMN_NAMES_COLUMN_INFO_NAME = "column_names"
        const val REQUEST_TYPE_COLUMN_INFO_NAME = "request_type"
        const val RESPONSE_TYPE_COLUMN_INFO_NAME = "response_type"
        const val TARGET_COLUMN_INFO_NAME = "target"
        const val RAW_VALUE_COLUMN_INFO_NAME = "raw_value"
        const val COMPARISON_COLUMN_INFO_NAME = "comparison"
    }
}
