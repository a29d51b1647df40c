package com.privovio.community.source.local.photo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

/** The photo files written by the camera and not yet removed. */
@Dao
interface PhotoPathDao {

    @Insert
    fun insertPath(photoPath: PhotoPath): Long

    @Query("SELECT * FROM photo_path")
    fun queryAll(): List<PhotoPath>

    @Delete
    fun deletePath(photoPath: PhotoPath)
}
