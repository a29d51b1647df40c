package com.privovio.chipkstockholder.model.room.stockInformation

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query

@Dao
interface StockDividendCacheDao {
    /**
     * commKey is the only key, so inserting replaces the stock's previous dividend row.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insert(vararg dividendCache: StockDividendCache): List<Long>

    /**
     * Queries only non-expired caches.
     *
     * @param commKey Stock comm key.
     * @param nowTime Now time epoch time in millisecond.
     *
     * @return If empty data means there is no data.
     */
    @Query(
        "SELECT * " +
                "FROM $APP_STOCK_DIVIDEND_CACHE_TABLE_NAME " +
                "WHERE commKey = :commKey AND :nowTime < expiredTime"
    )
    /**
     * This returns at most one row. The DAO has no delete, so expired rows remain until
     * overwritten.
     */
    suspend fun queryAll(commKey: String, nowTime: Long): List<StockDividendCache>
}
