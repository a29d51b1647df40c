package com.privovio.community.source.local.labelstock

import androidx.room.Dao
import androidx.room.Query

/** The stock tags the member used. */
@Dao
interface TagHistoryDao {

    /** The used tags, the latest first. */
    @Query("SELECT * FROM stock_tag_history ORDER BY time DESC")
    fun getAll(): List<StockTagHistory>
}
