/*
 * Defines the Room table that caches query entries other than targets, one row each, tagged with
 * the version the server gave. The list and ProcessingStep fields are not SQLite column types, so
 * Room can persist this entity only when the database registers type converters for them. Leaving
 * id null on insert lets Room treat the key as unset, so SQLite assigns it.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.domain_additionalinformation.data.ProcessingStep

/**
 * 通知非目標行數的快取資料
 *
 * @property id 唯一值，只是用來標記主鍵存在
 * @property version server給的版本(可以想像成tag)
 * @property columnNames 取哪些column
 * @property requestType 哪種Request Type
 * @property responseType 哪種Response Type
 * @property value 原始值
 * @property processingSteps 處理步驟
 * @property rawValue 原始數據
 */
@Entity(tableName = LocalCacheOtherQuery.TABLE_NAME)
data class LocalCacheOtherQuery(
    @ColumnInfo(name = ID_COLUMN_INFO_NAME)
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,

    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME)
    val version: Int,

    @ColumnInfo(name = COLUMN_NAMES_COLUMN_INFO_NAME)
    val columnNames: List<String>,

    @ColumnInfo(name = REQUEST_TYPE_COLUMN_INFO_NAME)
    val requestType: String,

    @ColumnInfo(name = RESPONSE_TYPE_COLUMN_INFO_NAME)
    val responseType: String,

    @ColumnInfo(name = VALUE_COLUMN_INFO_NAME)
    val value: String,

    @ColumnInfo(name = PROCESSING_STEPS_COLUMN_INFO_NAME)
    val processingSteps: List<ProcessingStep>,

    @ColumnInfo(name = RAW_VALUE_COLUMN_INFO_NAME)
    val rawValue: List<String>
) {
    /**
     * The table and column names live here so the entity annotations and any query text share one
     * spelling. Renaming one changes the stored schema and so needs a database migration.
     */
    companion object {
        const val TABLE_NAME = "local_cache_other_query_table"
        const val ID_COLUMN_INFO_NAME = "id"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val COLUMN_NAMES_COLUMN_INFO_NAME = "column_names"
        const val REQUEST_TYPE_COLUMN_INFO_NAME = "request_type"
        const val RESPONSE_TYPE_COLUMN_INFO_NAME = "response_type"
        const val VALUE_COLUMN_INFO_NAME = "value"
        const val PROCESSING_STEPS_COLUMN_INFO_NAME = "processing_steps"
        const val RAW_VALUE_COLUMN_INFO_NAME = "raw_value"
    }
}
