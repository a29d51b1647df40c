package com.privovio.community.source.local.labelstock

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The cached stock tags. */
@Dao
interface TagDao {

    @Query("DELETE FROM stock_tag")
    fun emptyTags(): Int

    /** The row ids of the inserted tags, one per tag. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTags(vararg tags: StockTagLocal): List<Long>

    @Query("SELECT * FROM stock_tag")
    fun getAllTags(): List<StockTagLocal>
}
