/*
 * Stores portal target cache rows and reads those unexpired at a given time.
 */
package com.privovio.chipkstockholder.model.room.cmportaltarget

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CmPortalTargetCacheDao {

    /**
     * Rows inserted with a null id get a fresh key, so they add rather than replace.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg cache: CmPortalTargetCache): List<Long>

    @Query(value = "SELECT * FROM $APP_PORTAL_TARGET_CACHE_TABLE_NAME WHERE :nowTime < expiredTime")
    suspend fun queryAll(nowTime: Long): List<CmPortalTargetCache>
}
