/*
 * Declares the suspend inserts, selects and deletes for six expiry tables: all, target, multiple,
 * other query, signal and history. Each table has an insert that replaces on conflict, a select, a
 * delete with the same filter as that select, a broader delete that drops the finer filters, and a
 * clear that empties the table. String filters are compared with SQL equality, so a null argument
 * matches no row. A select finds a row only when every converter text passed in equals what the
 * converter wrote for it.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Reads and writes when the cached rows of each query kind expire.
 *
 * Lists of strings and processing steps are matched by their stored text, written with
 * [ValueConverter] and [ProcessingStepConverter].
 */
@Dao
interface CacheExpiredDao {

    /**
     * REPLACE means an incoming row that collides with a stored one on a key or unique constraint
     * overwrites it instead of failing. The returned list holds one row id per argument, in
     * argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg expiredAll: CacheExpiredAll): List<Long>

    /**
     * Every filter is an exact equality. The result is a row only when columnNamesString and
     * processingStepsString equal, character for character, the text the converters produced when
     * the row was inserted; any difference gives an empty list.
     */
    @Query("SELECT * FROM cache_expired_all_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND processing_steps = :processingStepsString")
    suspend fun queryAll(typeName: String, version: Int, columnNamesString: String, processingStepsString: String): List<CacheExpiredAll>

    @Query("DELETE FROM cache_expired_all_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND processing_steps = :processingStepsString")
    suspend fun deleteAll(typeName: String, version: Int, columnNamesString: String, processingStepsString: String): Int

    /**
     * This overload leaves processing_steps out of the filter. It therefore removes every row for
     * the type, version and column text, whatever steps those rows were stored with, and returns
     * the count removed.
     */
    @Query("DELETE FROM cache_expired_all_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString")
    suspend fun deleteAll(typeName: String, version: Int, columnNamesString: String): Int

    @Query("DELETE FROM cache_expired_all_table")
    suspend fun clearAll(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTarget(vararg expiredTarget: CacheExpiredTarget): List<Long>

    /**
     * Target lookups add two filters to those of queryAll: the key path, which is also converter
     * text, and the raw value string. The result is a list because the query itself does not limit
     * matches to one row.
     */
    @Query("SELECT * FROM cache_expired_target_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value = :value AND processing_steps = :processingStepsString")
    suspend fun queryTarget(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, value: String, processingStepsString: String): List<CacheExpiredTarget>

    @Query("DELETE FROM cache_expired_target_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value = :value AND processing_steps = :processingStepsString")
    suspend fun deleteTarget(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, value: String, processingStepsString: String): Int

    /**
     * Drops key path, value and steps from the filter, so it clears every target row stored under
     * one type, version and column text.
     */
    @Query("DELETE FROM cache_expired_target_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString")
    suspend fun deleteTarget(typeName: String, version: Int, columnNamesString: String): Int

    @Query("DELETE FROM cache_expired_target_table")
    suspend fun clearTarget(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMultiple(vararg expiredMultiple: CacheExpiredMultiple): List<Long>

    @Query("SELECT * FROM cache_expired_multiple_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value = :value AND processing_steps = :processingStepsString")
    suspend fun queryMultiple(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, value: String, processingStepsString: String): List<CacheExpiredMultiple>

    @Query("DELETE FROM cache_expired_multiple_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value = :value AND processing_steps = :processingStepsString")
    suspend fun deleteMultiple(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, value: String, processingStepsString: String): Int

    /**
     * Same broad removal as the three-argument deleteTarget, applied to the multiple table.
     */
    @Query("DELETE FROM cache_expired_multiple_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString")
    suspend fun deleteMultiple(typeName: String, version: Int, columnNamesString: String): Int

    @Query("DELETE FROM cache_expired_multiple_table")
    suspend fun clearMultiple(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOtherQuery(vararg expiredOtherQuery: CacheExpiredOtherQuery): List<Long>

    /**
     * Other-query rows have no type name. They are told apart by the request and response type
     * strings, together with version, column text, value and steps text.
     */
    @Query("SELECT * FROM cache_expired_other_query_table WHERE version = :version AND column_names = :columnNamesString AND request_type = :requestType AND response_type = :responseType AND value = :value AND processing_steps = :processingStepsString")
    suspend fun queryOtherQuery(version: Int, columnNamesString: String, requestType: String, responseType: String, value: String, processingStepsString: String): List<CacheExpiredOtherQuery>

    @Query("DELETE FROM cache_expired_other_query_table WHERE version = :version AND column_names = :columnNamesString AND request_type = :requestType AND response_type = :responseType AND value = :value AND processing_steps = :processingStepsString")
    suspend fun deleteOtherQuery(version: Int, columnNamesString: String, requestType: String, responseType: String, value: String, processingStepsString: String): Int

    /**
     * Matches on version and column text only, so it spans every request type, response type,
     * value and step set stored under them.
     */
    @Query("DELETE FROM cache_expired_other_query_table WHERE version = :version AND column_names = :columnNamesString")
    suspend fun deleteOtherQuery(version: Int, columnNamesString: String): Int

    @Query("DELETE FROM cache_expired_other_query_table")
    suspend fun clearOtherQuery(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSignal(vararg expiredSignal: CacheExpiredSignal): List<Long>

    /**
     * channels expands to one placeholder per element. An empty list yields IN (), which SQLite
     * accepts and which matches nothing, so the result is then empty.
     */
    @Query("SELECT * FROM cache_expired_signal_table WHERE version = :version AND channel IN (:channels)")
    suspend fun querySignal(version: Int, channels: List<String>): List<CacheExpiredSignal>

    @Query("DELETE FROM cache_expired_signal_table WHERE version = :version AND channel IN (:channels)")
    suspend fun deleteSignal(version: Int, channels: List<String>): Int

    /**
     * Removes the signal rows of the given version on every channel.
     */
    @Query("DELETE FROM cache_expired_signal_table WHERE version = :version")
    suspend fun deleteSignal(version: Int): Int

    @Query("DELETE FROM cache_expired_signal_table")
    suspend fun clearSignal(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(vararg expiredHistory: CacheExpiredHistory): List<Long>

    /**
     * History rows are matched by a single target string rather than by a key path and value, and
     * they carry no processing steps to filter on.
     */
    @Query("SELECT * FROM cache_expired_history_table WHERE version = :version AND column_names = :columnNamesString AND request_type = :requestType AND response_type = :responseType AND target = :target")
    suspend fun queryHistory(version: Int, columnNamesString: String, requestType: String, responseType: String, target: String): List<CacheExpiredHistory>

    @Query("DELETE FROM cache_expired_history_table WHERE version = :version AND column_names = :columnNamesString AND request_type = :requestType AND response_type = :responseType AND target = :target")
    suspend fun deleteHistory(version: Int, columnNamesString: String, requestType: String, responseType: String, target: String): Int

    @Query("DELETE FROM cache_expired_history_table WHERE version = :version AND column_names = :columnNamesString")
    suspend fun deleteHistory(version: Int, columnNamesString: String): Int

    @Query("DELETE FROM cache_expired_history_table")
    suspend fun clearHistory(): Int
}
