package com.privovio.chipkstockholder.model.room.stockholder

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query

@Dao
interface StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao {

    /**
     * The same commKey and date replaces the existing row. One row ID is returned per element.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insert(vararg stockHolderCache: StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache): List<Long>

    /**
     * Queries only non-expired caches.
     *
     * @param commKey Stock comm key.
     * @param nowTime Now time epoch time in millisecond.
     *
     * @return If empty data means there is no data.
     */
    @Query("""
        SELECT * 
        FROM $APP_STOCK_HOLDER_ABOUT_DATE_AND_CLOSE_PRICE_AND_DEPOSITORY_RATE_AND_NUMBER_OF_PEOPLE_CACHE
        WHERE commKey = :commKey AND :nowTime < expiredTime
    """)
    /**
     * Rows whose expiredTime equals nowTime are excluded because the comparison is strict.
     */
    suspend fun queryAll(commKey: String, nowTime: Long): List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache>

    /**
     * Deletes caches whose expired time has passed.
     *
     * @return Number of deleted rows.
     */
    @Query("""
        DELETE
        FROM $APP_STOCK_HOLDER_ABOUT_DATE_AND_CLOSE_PRICE_AND_DEPOSITORY_RATE_AND_NUMBER_OF_PEOPLE_CACHE
        WHERE :nowTime > expiredTime
    """)
    /**
     * Rows whose expiredTime equals nowTime are not deleted either. A later call with a larger
     * nowTime removes them.
     */
    suspend fun deleteExpired(nowTime: Long): Int
}
