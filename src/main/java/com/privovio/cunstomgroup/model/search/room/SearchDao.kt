package com.privovio.cunstomgroup.model.search.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Search history of a member, newest first.
 */
@Dao
internal interface SearchDao {

    /** Adds [entry]; the same stock searched again replaces its former row (and time). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: HistoryEntry)

    @Query("SELECT * FROM searchHistory WHERE guid = :guid AND market_type IN (:marketTypes) AND language = :language ORDER BY time DESC LIMIT :limit")
    fun getHistory(guid: String, marketTypes: List<Int>, language: String, limit: Int): Flow<List<HistoryEntry>>

    @Query("DELETE FROM searchHistory WHERE guid = :guid AND market_type IN (:marketTypes) AND language = :language")
    suspend fun clear(guid: String, marketTypes: List<Int>, language: String): Int
}
