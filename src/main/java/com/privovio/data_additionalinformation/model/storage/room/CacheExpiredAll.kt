/*
 * Describes a Room table holding one expiry record per type name, along with the version, column
 * names, processing steps and optional commodity type name it was stored with. Because typeName
 * alone is the primary key, writing a second row for the same type name conflicts with the first
 * rather than adding another.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.domain_additionalinformation.data.ProcessingStep

/**
 * 快取有效期資料
 */
@Entity(tableName = CacheExpiredAll.TABLE_NAME)
data class CacheExpiredAll(
    @PrimaryKey @ColumnInfo(name = TYPE_NAME_COLUMN_INFO_NAME) val typeName: String,
    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME) val version: Int,
    @ColumnInfo(name = COLUMN_NAMES_COLUMN_INFO_NAME) val columnNames: List<String>,
    @ColumnInfo(name = PROCESSING_STEPS_COLUMN_INFO_NAME) val processingSteps: List<ProcessingStep>,
    @ColumnInfo(name = COMMODITY_TYPE_NAME_COLUMN_INFO_NAME) val commodityTypeName: String?,
    @ColumnInfo(name = EXPIRED_TIME_COLUMN_INFO_NAME) val expiredTime: Long
) {
    companion object {
        const val TABLE_NAME = "cache_expired_all_table"
        const val TYPE_NAME_COLUMN_INFO_NAME = "type_name"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val COLUMN_NAMES_COLUMN_INFO_NAME = "column_names"
        const val PROCESSING_STEPS_COLUMN_INFO_NAME = "processing_steps"
        const val COMMODITY_TYPE_NAME_COLUMN_INFO_NAME = "commodity_type_name"
        const val EXPIRED_TIME_COLUMN_INFO_NAME = "expired_time"
    }
}
