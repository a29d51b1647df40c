package com.privovio.chipkstockholder.model.room.stockInformation

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query

@Dao
interface Dtno15444974StockInformationCacheDao {
    /**
     * A row with the same commKey and date replaces the stored one. The result holds one row ID
     * per inserted element.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insert(vararg information: Dtno15444974StockInformationCache): List<Long>

    /**
     * Queries only non-expired caches.
     *
     * @param commKey Stock comm key.
     * @param nowTime Now time epoch time in millisecond.
     *
     * @return List of stock information caches.
     */
    @Query(
        "SELECT * " +
                "FROM $APP_DTNO_15444974_STOCK_INFORMATION_CACHE_TABLE_NAME " +
                "WHERE comm_key = :commKey AND :nowTime < expired_time"
    )
    /**
     * The comparison is strict, so a row whose expiredTime equals nowTime already counts as
     * expired.
     */
    suspend fun queryAll(commKey: String, nowTime: Long): List<Dtno15444974StockInformationCache>

    /**
     * Deletes caches whose expired time has passed.
     *
     * @return Number of deleted rows.
     */
    @Query(
        "DELETE " +
                "FROM $APP_DTNO_15444974_STOCK_INFORMATION_CACHE_TABLE_NAME " +
                "WHERE :nowTime > expired_time"
    )
    /**
     * This is strict too, so a row with expiredTime equal to nowTime is hidden from queryAll but
     * kept until a later call.
     */
    suspend fun deleteExpired(nowTime: Long): Int
}
