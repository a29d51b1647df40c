/*
 * Room DAO that stores and reads ranking cache rows, scoped by user identity.
 */
package com.privovio.chipkstockholder.model.room.stockholderrannking

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StockHolderRankingCacheDao {
    /**
     * A row whose commKey and userIdentity pair already exists overwrites the stored row instead
     * of being added twice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg stockHolderRankingCache: StockHolderRankingCache): List<Long>

    /**
     * Returns one user's cached rows; no expiry check applies here.
     */
    @Query("SELECT * FROM $APP_STOCK_HOLDER_RANKING_CACHE_TABLE_NAME WHERE userIdentity = :userIdentity")
    suspend fun queryAll(userIdentity: String): List<StockHolderRankingCache>?

}
