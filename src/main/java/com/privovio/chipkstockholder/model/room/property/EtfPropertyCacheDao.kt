/*
 * Writes and reads the ETF property cache; reads filter out expired rows instead of deleting them.
 */
package com.privovio.chipkstockholder.model.room.property

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface EtfPropertyCacheDao {
    /**
     * A row with an existing comm_key is replaced, and one row id is returned per argument.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg cache: EtfPropertyCache): List<Long>

    @Transaction
    @Query("SELECT * FROM $APP_ETF_PROPERTY_CACHE_TAB_NAME WHERE expired_time >= :nowTime")
    suspend fun queryAll(nowTime: Long): List<EtfPropertyCache>
}
