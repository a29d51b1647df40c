/*
 * Reads, purges and upserts voucher rows against a caller-given time; insert replaces any row with
 * the same commKey.
 */
package com.privovio.chipkstockholder.model.room.voucher

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VoucherCacheDao {

    /**
     * With expiredTime 1000, nowTime 999 returns the row; 1000 returns null, and
     * deleteExpired(1000) removes it.
     */
    @Query("select * from $APP_VOUCHER_TABLE_NAME where commKey=:commKey and :nowTime < expiredTime")
    suspend fun queryAll(commKey: String, nowTime: Long): VoucherCache?

    @Query("delete from $APP_VOUCHER_TABLE_NAME where :nowTime >= expiredTime")
    suspend fun deleteExpired(nowTime: Long): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(voucherCache: VoucherCache)
}
