package com.privovio.community.source.local.photo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A photo file the camera wrote for a post, kept until the file is removed. */
@Entity(tableName = PhotoPath.TABLE_NAME)
data class PhotoPath(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0,
    @ColumnInfo(name = "path") val path: String
) {
    companion object {
        const val TABLE_NAME = "photo_path"
    }
}
