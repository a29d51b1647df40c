/*
 * Describes one row of the event table, which Room fills from the columns named below; a new row
 * made with id 0 lets the database number it.
 */
package com.privovio.data_user_behavior.datasource.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored event; [descriptions] is the JSON of its descriptions map.
 */
@Entity(tableName = EventEntity.TABLE_NAME)
internal data class EventEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long = 0,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "descriptions")
    val descriptions: String?,
    @ColumnInfo(name = "time")
    val time: Long,
    @ColumnInfo(name = "duration")
    val duration: Long?
) {
    companion object {
        /**
         * Must match the table name written out in EventDao's SQL.
         */
        const val TABLE_NAME = "event"
    }
}
