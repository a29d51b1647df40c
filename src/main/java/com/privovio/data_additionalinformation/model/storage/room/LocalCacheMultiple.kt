/*
 * Describes a Room table of cached values for a type, each row addressed by a key-name path and
 * holding one value together with its raw values, version, column names and processing steps. Rows
 * get a generated id, so several rows may share a type name and path.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.domain_additionalinformation.data.ProcessingStep

/**
 * keyNamePath, processingSteps and rawValue are lists, which Room can persist only through a
 * registered TypeConverter.
 */
@Entity(tableName = LocalCacheMultiple.TABLE_NAME)
data class LocalCacheMultiple(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    @ColumnInfo(name = TYPE_NAME_COLUMN_INFO_NAME) val typeName: String,
    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME) val version: Int,
    @ColumnInfo(name = COLUMN_NAMES_COLUMN_INFO_NAME) val columnNames: List<String>,
    @ColumnInfo(name = KEY_NAME_PATH_COLUMN_INFO_NAME) val keyNamePath: List<String>,
    @ColumnInfo(name = VALUE_COLUMN_INFO_NAME) val value: String,
    @ColumnInfo(name = PROCESSING_STEPS_COLUMN_INFO_NAME) val processingSteps: List<ProcessingStep>,
    @ColumnInfo(name = RAW_VALUE_COLUMN_INFO_NAME) val rawValue: List<String>
) {
    companion object {
        const val TABLE_NAME = "local_cache_multiple_table"
        const val ID_COLUMN_INFO_NAME = "id"
        const val TYPE_NAME_COLUMN_INFO_NAME = "type_name"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val COLUMN_NAMES_COLUMN_INFO_NAME = "column_names"
        const val KEY_NAME_PATH_COLUMN_INFO_NAME = "key_name_path"
        const val VALUE_COLUMN_INFO_NAME = "value"
        const val PROCESSING_STEPS_COLUMN_INFO_NAME = "processing_steps"
        const val RAW_VALUE_COLUMN_INFO_NAME = "raw_value"
    }
}
