/*
 * Declares the Room table that records when the cached rows of one other-query lookup stop being
 * valid. Unlike the target and multiple expiry tables, it has no type name or key path. Its
 * six-column primary key is version, column names, request type, response type, value and
 * processing steps. The commodity type name, the targets and the expiry time are plain columns
 * outside that key.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.privovio.domain_additionalinformation.data.ProcessingStep

/**
 * When the cached rows of one other-query expire.
 *
 * @property targets the targets the rows belong to, as a JSON array, if known.
 */
@Entity(
    tableName = CacheExpiredOtherQuery.TABLE_NAME,
    primaryKeys = [
        CacheExpiredOtherQuery.VERSION_COLUMN_INFO_NAME,
        CacheExpiredOtherQuery.COLUMN_NAMES_COLUMN_INFO_NAME,
        CacheExpiredOtherQuery.REQUEST_TYPE_COLUMN_INFO_NAME,
        CacheExpiredOtherQuery.RESPONSE_TYPE_COLUMN_INFO_NAME,
        CacheExpiredOtherQuery.VALUE_COLUMN_INFO_NAME,
        CacheExpiredOtherQuery.PROCESSING_STEPS_COLUMN_INFO_NAME
    ]
)
/**
 * Two rows with the same six key values cannot both exist, but one request type stored under two
 * different response types gives two separate rows, each with its own expiredTime.
 */
data class CacheExpiredOtherQuery(
    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME) val version: Int,
    @ColumnInfo(name = COLUMN_NAMES_COLUMN_INFO_NAME) val columnNames: List<String>,
    @ColumnInfo(name = REQUEST_TYPE_COLUMN_INFO_NAME) val requestType: String,
    @ColumnInfo(name = RESPONSE_TYPE_COLUMN_INFO_NAME) val responseType: String,
    @ColumnInfo(name = VALUE_COLUMN_INFO_NAME) val value: String,
    @ColumnInfo(name = PROCESSING_STEPS_COLUMN_INFO_NAME) val processingSteps: List<ProcessingStep>,
    @ColumnInfo(name = COMMODITY_TYPE_NAME_COLUMN_INFO_NAME) val commodityTypeName: String?,
    @ColumnInfo(name = TARGETS_COLUMN_INFO_NAME) val targets: String?,
    @ColumnInfo(name = EXPIRED_TIME_COLUMN_INFO_NAME) val expiredTime: Long
) {
    /**
     * The constants feed both the annotations and the column mappings, so the primary key list and
     * the columns share one spelling.
     */
    companion object {
        const val TABLE_NAME = "cache_expired_other_query_table"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val COLUMN_NAMES_COLUMN_INFO_NAME = "column_names"
        const val REQUEST_TYPE_COLUMN_INFO_NAME = "request_type"
        const val RESPONSE_TYPE_COLUMN_INFO_NAME = "response_type"
        const val VALUE_COLUMN_INFO_NAME = "value"
        const val PROCESSING_STEPS_COLUMN_INFO_NAME = "processing_steps"
        const val COMMODITY_TYPE_NAME_COLUMN_INFO_NAME = "commodity_type_name"
        const val TARGETS_COLUMN_INFO_NAME = "targets"
        const val EXPIRED_TIME_COLUMN_INFO_NAME = "expired_time"
    }
}
