/*
 * Room access for the pick-stock cache: live rows per type, inserts, and bulk removal of expired
 * rows across several types.
 */
package com.privovio.chipkstockholder.model.room.pickstock

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PickStockCacheDao {

    /**
     * Comparison is strict, so a row whose expiredTime equals nowTime is neither returned here nor
     * removed by deleteExpired.
     */
    @Query("SELECT * FROM $APP_PICK_STOCK_TABLE_NAME WHERE type = :type AND expiredTime > :nowTime")
    suspend fun queryAll(
        type: Long,
        nowTime: Long
    ): List<PickStockCache>

    /**
     * Returns the generated row ids in argument order; a null id always inserts a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg pickSock: PickStockCache): List<Long>

    //可以根據類型下,過期則刪除.
    @Query("DELETE FROM $APP_PICK_STOCK_TABLE_NAME WHERE type IN (:types) AND expiredTime < :nowTime ")
    suspend fun deleteExpired(
        types: List<Long>,
        nowTime: Long
    ): Int
}
