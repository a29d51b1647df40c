/*
 * Declares the Room calls on the event table, each a suspend function: insert one row, read the
 * oldest rows and delete the oldest rows, where oldest means lowest id.
 */
package com.privovio.data_user_behavior.datasource.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.privovio.data_user_behavior.datasource.db.EventEntity

@Dao
internal interface EventDao {
    /**
     * Returns the id SQLite gave the new row.
     */
    @Insert
    suspend fun insert(event: EventEntity): Long

    /** The oldest [size] events. */
    @Query("SELECT * FROM event ORDER BY id ASC LIMIT :size")
    suspend fun getEvents(size: Int): List<EventEntity>

    /** Deletes the oldest [size] events. */
    @Query("DELETE FROM event WHERE id IN (SELECT id FROM event ORDER BY id ASC LIMIT :size)")
    suspend fun deleteEvents(size: Int)
}
