package com.privovio.chipkstockholder.model.room.taiexhistory

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TaiexHistoryCacheDao {

    /**
     * Save [TaiexHistoryCache] to db
     *
     * @return the new rowIds for data to be inserted
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(vararg histories: TaiexHistoryCache): List<Long>

    /**
     * Perform query on [TaiexHistoryCache] table
     *
     * @return List<TaiexHistoryCache>
     */
    @Query("SELECT * FROM app_taiex_history_cache WHERE expiredTime >:nowTime")
    suspend fun queryAll(nowTime:Long): List<TaiexHistoryCache>

    /**
     * This uses a strict < while queryAll uses >, so a row whose expiredTime equals nowTime is
     * neither returned nor deleted. Returns the number of rows removed.
     */
    @Query("DELETE FROM app_taiex_history_cache WHERE expiredTime <:nowTime")
    suspend fun deleteExpired(nowTime:Long):Int

}
