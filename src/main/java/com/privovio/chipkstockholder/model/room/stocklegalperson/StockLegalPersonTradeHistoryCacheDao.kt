/*
 * Room DAO for the trade history cache: inserts replace rows with the same stock and date, and
 * reads return only rows that have not expired.
 */
package com.privovio.chipkstockholder.model.room.stocklegalperson

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StockLegalPersonTradeHistoryCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg tradeHistory: StockLegalPersonTradeHistoryCache): List<Long>

    /**
     * A row whose expiredTime equals nowTime still counts as valid.
     */
    @Query(
        """
        SELECT *
        FROM $APP_STOCK_LEGAL_PERSON_TRADE_HISTORY_CACHE
        WHERE commKey = :commKey AND expiredTime >= :nowTime
    """
    )
    suspend fun queryAll(
        commKey: String,
        nowTime: Long
    ): List<StockLegalPersonTradeHistoryCache>

    /**
     * 刪除過期的資料
     */
    @Query(
        """
        DELETE
        FROM $APP_STOCK_LEGAL_PERSON_TRADE_HISTORY_CACHE
        WHERE expiredTime < :nowTime
    """
    )
    /**
     * Returns the count of removed rows; using < here against >= in queryAll means each row is
     * either readable or deletable, never both.
     */
    suspend fun deleteExpired(nowTime: Long): Int
}
