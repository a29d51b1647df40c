/*
 * Room access for news read marks: a user's read items, a single item's mark, and inserting marks;
 * a non-empty queryTarget result means the item is read.
 */
package com.privovio.chipkstockholder.model.room.newsread

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NewsReadInfoDao {

    /**
     * LIKE matches ASCII case-insensitively, and % or _ inside userIdentity act as wildcards.
     */
    @Query("SELECT * FROM $APP_NEWS_READ_INFO_TABLE_NAME WHERE userIdentity LIKE :userIdentity")
    suspend fun queryAll(
        userIdentity: String
    ): List<NewsReadInfo>

    @Query("SELECT * FROM $APP_NEWS_READ_INFO_TABLE_NAME WHERE newsId = :id AND userIdentity LIKE :userIdentity")
    suspend fun queryTarget(
        id: Long,
        userIdentity: String
    ): List<NewsReadInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg readInfo: NewsReadInfo)
}
