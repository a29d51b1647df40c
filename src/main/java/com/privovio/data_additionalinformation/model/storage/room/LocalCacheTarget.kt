/*
 * Defines the Room table that caches target entries, one row each, tagged with the server version.
 * A row holds a type name, the columns and key name path to read, the processing steps, and the
 * raw values. The three list fields and ProcessingStep need registered type converters before Room
 * can persist them.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.domain_additionalinformation.data.ProcessingStep

/**
 * 通知目標的快取資料
 *
 * @property id 唯一值，只是用來標記主鍵存在
 * @property version server給的版本(可以想像成tag)
 * @property typeName 型別名稱
 * @property columnNames 取哪些column
 * @property keyNamePath 取哪些keyNamePath
 * @property value 原始值
 * @property processingSteps 處理步驟
 * @property rawValue 原始數據
 */
@Entity(tableName = LocalCacheTarget.TABLE_NAME)
data class LocalCacheTarget(

    @ColumnInfo(name = ID_COLUMN_INFO_NAME)
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,

    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME)
    val version: Int,

    @ColumnInfo(name = TYPE_NAME_COLUMN_INFO_NAME)
    val typeName: String,

    @ColumnInfo(name = COLUMN_NAMES_COLUMN_INFO_NAME)
    val columnNames: List<String>,

    @ColumnInfo(name = KEY_NAME_PATH_COLUMN_INFO_NAME)
    val keyNamePath: List<String>,

    @ColumnInfo(name = VALUE_COLUMN_INFO_NAME)
    val value: String,

    @ColumnInfo(name = PROCESSING_STEPS_COLUMN_INFO_NAME)
    val processingSteps: List<ProcessingStep>,

    @ColumnInfo(name = RAW_VALUE_COLUMN_INFO_NAME)
    val rawValue: List<String>
) {
    /**
     * Leaving id null on insert lets Room treat the key as unset, so SQLite assigns it. These
     * constants are the stored column names, so renaming any of them changes the schema and needs
     * a migration.
     */
    companion object {
        const val TABLE_NAME = "local_cache_target_table"
        const val ID_COLUMN_INFO_NAME = "id"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val TYPE_NAME_COLUMN_INFO_NAME = "type_name"
        const val COLUMN_NAMES_COLUMN_INFO_NAME = "column_names"
        const val KEY_NAME_PATH_COLUMN_INFO_NAME = "key_name_path"
        const val VALUE_COLUMN_INFO_NAME = "value"
        const val PROCESSING_STEPS_COLUMN_INFO_NAME = "processing_steps"
        const val RAW_VALUE_COLUMN_INFO_NAME = "raw_value"
    }
}
