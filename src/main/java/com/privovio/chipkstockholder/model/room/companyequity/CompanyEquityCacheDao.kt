/*
 * Writes company equity rows, keyed by commKey, and reads unexpired ones ordered by equity,
 * largest first, optionally limited to given keys.
 */
package com.privovio.chipkstockholder.model.room.companyequity

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CompanyEquityCacheDao {

    /**
     * Reinserting an existing commKey replaces that row, refreshing its equity and expiredTime.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg equityCache: CompanyEquityCache): List<Long>

    @Query("SELECT * from $APP_COMPANY_EQUITY_CACHE_TABLE_NAME WHERE :nowTime < expiredTime ORDER BY equity DESC")
    suspend fun queryAll(nowTime: Long): List<CompanyEquityCache>

    @Query("SELECT * from $APP_COMPANY_EQUITY_CACHE_TABLE_NAME WHERE commKey in (:commKeys) AND :nowTime < expiredTime ORDER BY equity DESC")
    suspend fun queryFilterEquity(commKeys: List<String>, nowTime: Long): List<CompanyEquityCache>
}
