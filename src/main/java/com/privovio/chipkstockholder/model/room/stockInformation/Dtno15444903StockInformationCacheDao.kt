/*
 * Caches per-year financial rows, reads one stock's unexpired rows, and can also delete expired
 * rows, which the property cache DAOs cannot.
 */
package com.privovio.chipkstockholder.model.room.stockInformation

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface Dtno15444903StockInformationCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg information: Dtno15444903StockInformationCache): List<Long>

    /**
     * Removes rows whose expiry is before nowTime and returns how many were deleted; rows expiring
     * exactly at nowTime are kept.
     */
    @Transaction
    @Query("DELETE FROM $APP_DTNO_15444903_STOCK_INFORMATION_CACHE_TABLE_NAME WHERE expired_time < :nowTime")
    suspend fun deleteExpired(nowTime: Long): Int

    /**
     * Returns an empty list when the stock has no row still valid at nowTime.
     */
    @Transaction
    @Query("SELECT * FROM $APP_DTNO_15444903_STOCK_INFORMATION_CACHE_TABLE_NAME WHERE comm_key = :commKey AND expired_time >= :nowTime")
    suspend fun queryAll(commKey: String, nowTime: Long): List<Dtno15444903StockInformationCache>
}
