/*
 * Describes a Room table of cached rows, each with a version, type name, column names, processing
 * steps and raw values. The type name is not a key here, so many rows may share one.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.domain_additionalinformation.data.ProcessingStep

@Entity(tableName = LocalCacheAll.TABLE_NAME)
data class LocalCacheAll(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME) val version: Int,
    @ColumnInfo(name = TYPE_NAME_COLUMN_INFO_NAME) val typeName: String,
    @ColumnInfo(name = COLUMN_NAMES_COLUMN_INFO_NAME) val columnNames: List<String>,
    @ColumnInfo(name = PROCESSING_STEPS_COLUMN_INFO_NAME) val processingSteps: List<ProcessingStep>,
    val rawValue: List<String>,
) {
    companion object {
        const val TABLE_NAME = "local_cache_all_table"
        const val ID_COLUMN_INFO_NAME = "id"
        const val TYPE_NAME_COLUMN_INFO_NAME = "type_name"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val COLUMN_NAMES_COLUMN_INFO_NAME = "column_names"
        const val PROCESSING_STEPS_COLUMN_INFO_NAME = "processing_steps"
    }
}
