/*
 * Declares the Room table that records when the cached rows of one target lookup stop being valid.
 * Its six-column primary key has the same parts as the multiple expiry table: type name, version,
 * column names, key name path, value and processing steps. It lives in its own table, though, and
 * carries targets in place of commodity ids.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.privovio.domain_additionalinformation.data.ProcessingStep

/**
 * When the cached rows of one target query expire.
 *
 * @property targets the targets the rows belong to, as a JSON array, if known.
 */
@Entity(
    tableName = CacheExpiredTarget.TABLE_NAME,
    primaryKeys = [
        CacheExpiredTarget.TYPE_NAME_COLUMN_INFO_NAME,
        CacheExpiredTarget.VERSION_COLUMN_INFO_NAME,
        CacheExpiredTarget.COLUMN_NAMES_COLUMN_INFO_NAME,
        CacheExpiredTarget.KEY_NAME_PATH_COLUMN_INFO_NAME,
        CacheExpiredTarget.VALUE_COLUMN_INFO_NAME,
        CacheExpiredTarget.PROCESSING_STEPS_COLUMN_INFO_NAME
    ]
)
/**
 * A changed key field names a different lookup and so a different expiry row, while
 * commodityTypeName, targets and expiredTime can vary within one row's identity.
 */
data class CacheExpiredTarget(
    @ColumnInfo(name = TYPE_NAME_COLUMN_INFO_NAME) val typeName: String,
    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME) val version: Int,
    @ColumnInfo(name = COLUMN_NAMES_COLUMN_INFO_NAME) val columnNames: List<String>,
    @ColumnInfo(name = KEY_NAME_PATH_COLUMN_INFO_NAME) val keyNamePath: List<String>,
    @ColumnInfo(name = VALUE_COLUMN_INFO_NAME) val value: String,
    @ColumnInfo(name = PROCESSING_STEPS_COLUMN_INFO_NAME) val processingSteps: List<ProcessingStep>,
    @ColumnInfo(name = COMMODITY_TYPE_NAME_COLUMN_INFO_NAME) val commodityTypeName: String?,
    @ColumnInfo(name = TARGETS_COLUMN_INFO_NAME) val targets: String?,
    @ColumnInfo(name = EXPIRED_TIME_COLUMN_INFO_NAME) val expiredTime: Long
) {
    /**
     * Annotation arguments must be compile-time constants, which is why these names are const val
     * rather than plain properties.
     */
    companion object {
        const val TABLE_NAME = "cache_expired_target_table"
        const val TYPE_NAME_COLUMN_INFO_NAME = "type_name"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val COLUMN_NAMES_COLUMN_INFO_NAME = "column_names"
        const val KEY_NAME_PATH_COLUMN_INFO_NAME = "key_name_path"
        const val VALUE_COLUMN_INFO_NAME = "value"
        const val PROCESSING_STEPS_COLUMN_INFO_NAME = "processing_steps"
        const val COMMODITY_TYPE_NAME_COLUMN_INFO_NAME = "commodity_type_name"
        const val TARGETS_COLUMN_INFO_NAME = "targets"
        const val EXPIRED_TIME_COLUMN_INFO_NAME = "expired_time"
    }
}
