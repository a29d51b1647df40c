/*
 * Defines the Room table that caches one Signal per channel string, tagged with the server
 * version. Signal needs a registered type converter before Room can store it.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.domain_additionalinformation.data.Signal

/**
 * 通道訊號的快取資料
 *
 * @property id 唯一值，只是用來標記主鍵存在
 * @property version server給的版本(可以想像成tag)
 * @property channel 查詢的通道
 * @property signal 對應的通道資料
 */
@Entity(tableName = LocalCacheSignal.TABLE_NAME)
data class LocalCacheSignal(

    @ColumnInfo(name = ID_COLUMN_INFO_NAME)
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,

    @ColumnInfo(name = VERSION_COLUMN_INFO_NAME)
    val version: Int,

    @ColumnInfo(name = CHANNEL_COLUMN_INFO_NAME)
    val channel: String,

    @ColumnInfo(name = SIGNAL_COLUMN_INFO_NAME)
    val signal: Signal
) {
    /**
     * No unique index is declared on channel or version, so rows for the same channel can coexist
     * unless callers replace or delete them.
     */
    companion object {
        const val TABLE_NAME = "local_cache_signal_table"
        const val ID_COLUMN_INFO_NAME = "id"
        const val VERSION_COLUMN_INFO_NAME = "version"
        const val CHANNEL_COLUMN_INFO_NAME = "channel"
        const val SIGNAL_COLUMN_INFO_NAME = "signal"
    }
}
