/*
 * Suspend DAO that upserts cache rows by key and returns only rows that have not yet expired
 * against a caller-supplied time.
 */
package com.privovio.chipkstockholder.model.room.stockholder

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg stockHolderCache: StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache): List<Long>

    /**
     * A row whose expired_time equals nowTime counts as expired. Expired rows are skipped here but
     * stay stored.
     */
    @Query("SELECT * FROM $APP_STOCK_HOLDER_ABOUT_DEPOSITORY_RATE_AND_NEAR_ONE_WEAK_CHANGE_RATE_CACHE_TABLE_NAME WHERE expired_time > :nowTime")
    suspend fun queryAll(nowTime: Long): List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>

}
