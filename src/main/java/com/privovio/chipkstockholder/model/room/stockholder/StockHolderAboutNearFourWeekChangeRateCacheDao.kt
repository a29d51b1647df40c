/*
 * Reads and writes the cache table, hiding rows past expiry and overwriting rows that share a
 * commKey.
 */
package com.privovio.chipkstockholder.model.room.stockholder

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StockHolderAboutNearFourWeekChangeRateCacheDao {

	/**
	 * A row whose expiredTime equals nowTime still counts as live.
	 */
	@Query("select * from $APP_STOCK_HOLDER_ABOUT_NEAR_FOUR_WEEK_CHANGE_RATE_CACHE_TABLE_NAME where expired_time >= :nowTime")
	suspend fun queryAll(nowTime: Long): List<StockHolderAboutNearFourWeekChangeRateCache>

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun insert(vararg stockHolderCache: StockHolderAboutNearFourWeekChangeRateCache): List<Long>

}
