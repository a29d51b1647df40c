/*
 * Declares the Room queries for six cache tables: all-rows lookups, target lookups, multiple
 * lookups, other-query lookups, signals and history. Most kinds share one pattern: an insert that
 * replaces clashing rows, a select by the full lookup key, a delete by that same key, a wider
 * delete by version and column names alone, and a clear that empties the table. Every key
 * condition is an SQL equality or IN test, so a row is hit only when each bound part equals its
 * stored value exactly.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Reads and writes the cached rows of each query kind.
 *
 * Lists of strings and processing steps are matched by their stored text, written with
 * [ValueConverter] and [ProcessingStepConverter].
 */
@Dao
interface LocalCacheDao {

    /**
     * REPLACE means an incoming row that clashes with a stored one on a primary or unique key
     * deletes the stored row first; the returned list holds one row id per argument, in argument
     * order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg cacheNonFilter: LocalCacheAll): List<Long>

    /**
     * Every condition is an equality joined with AND, so one key part that differs from the stored
     * text, such as another processing-step list, is enough for an empty result.
     */
    @Query("SELECT * FROM local_cache_all_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND processing_steps = :processingStepsString")
    suspend fun queryAll(typeName: String, version: Int, columnNamesString: String, processingStepsString: String): List<LocalCacheAll>

    @Query("DELETE FROM local_cache_all_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND processing_steps = :processingStepsString")
    suspend fun deleteAll(typeName: String, version: Int, columnNamesString: String, processingStepsString: String): Int

    /**
     * Without the processing-steps condition this removes rows for every processing-step list
     * under the given type name, version and column names. If two rows differ only in their steps,
     * this removes both and returns 2, where the four-argument overload above removes one.
     */
    @Query("DELETE FROM local_cache_all_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString")
    suspend fun deleteAll(typeName: String, version: Int, columnNamesString: String): Int

    @Query("DELETE FROM local_cache_all_table")
    suspend fun clearAll(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTarget(vararg cacheTarget: LocalCacheTarget): List<Long>

    @Query("SELECT * FROM local_cache_target_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value = :value AND processing_steps = :processingStepsString")
    suspend fun queryTarget(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, value: String, processingStepsString: String): List<LocalCacheTarget>

    /**
     * Matches any of the given values in one statement; an empty list yields no rows, because
     * SQLite treats IN over an empty list as never true.
     */
    @Query("SELECT * FROM local_cache_target_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value IN (:values) AND processing_steps = :processingStepsString")
    suspend fun queryTargets(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, values: List<String>, processingStepsString: String): List<LocalCacheTarget>

    @Query("DELETE FROM local_cache_target_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value = :value AND processing_steps = :processingStepsString")
    suspend fun deleteTarget(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, value: String, processingStepsString: String): Int

    @Query("DELETE FROM local_cache_target_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString")
    suspend fun deleteTarget(typeName: String, version: Int, columnNamesString: String): Int

    /**
     * The list form of deleteTarget; the count returned covers all listed values together, and an
     * empty list removes nothing.
     */
    @Query("DELETE FROM local_cache_target_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value IN (:values) AND processing_steps = :processingStepsString")
    suspend fun deleteTargets(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, values: List<String>, processingStepsString: String): Int

    @Query("DELETE FROM local_cache_target_table")
    suspend fun clearTarget(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMultiple(vararg cacheMultiple: LocalCacheMultiple): List<Long>

    /**
     * Same six key parts as queryTarget but in the multiple table, so rows written with
     * insertTarget are never found here.
     */
    @Query("SELECT * FROM local_cache_multiple_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value = :value AND processing_steps = :processingStepsString")
    suspend fun queryMultiple(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, value: String, processingStepsString: String): List<LocalCacheMultiple>

    @Query("DELETE FROM local_cache_multiple_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString AND key_name_path = :keyNamePathString AND value = :value AND processing_steps = :processingStepsString")
    suspend fun deleteMultiple(typeName: String, version: Int, columnNamesString: String, keyNamePathString: String, value: String, processingStepsString: String): Int

    @Query("DELETE FROM local_cache_multiple_table WHERE type_name = :typeName AND version = :version AND column_names = :columnNamesString")
    suspend fun deleteMultiple(typeName: String, version: Int, columnNamesString: String): Int

    @Query("DELETE FROM local_cache_multiple_table")
    suspend fun clearMultiple(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOtherQuery(vararg cacheOtherQuery: LocalCacheOtherQuery): List<Long>

    /**
     * Other-query rows are keyed by request and response type in place of type name and key path,
     * and the version comes first.
     */
    @Query("SELECT * FROM local_cache_other_query_table WHERE version = :version AND column_names = :columnNamesString AND request_type = :requestType AND response_type = :responseType AND value = :value AND processing_steps = :processingStepsString")
    suspend fun queryOtherQuery(version: Int, columnNamesString: String, requestType: String, responseType: String, value: String, processingStepsString: String): List<LocalCacheOtherQuery>

    @Query("DELETE FROM local_cache_other_query_table WHERE version = :version AND column_names = :columnNamesString AND request_type = :requestType AND response_type = :responseType AND value = :value AND processing_steps = :processingStepsString")
    suspend fun deleteOtherQuery(version: Int, columnNamesString: String, requestType: String, responseType: String, value: String, processingStepsString: String): Int

    @Query("DELETE FROM local_cache_other_query_table WHERE version = :version AND column_names = :columnNamesString")
    suspend fun deleteOtherQuery(version: Int, columnNamesString: String): Int

    @Query("DELETE FROM local_cache_other_query_table")
    suspend fun clearOtherQuery(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSignal(vararg cacheSignal: LocalCacheSignal): List<Long>

    /**
     * Signals are looked up only by version and channel, with no column names or processing steps
     * in the key.
     */
    @Query("SELECT * FROM local_cache_signal_table WHERE version = :version AND channel IN (:channels)")
    suspend fun querySignal(version: Int, channels: List<String>): List<LocalCacheSignal>

    @Query("DELETE FROM local_cache_signal_table WHERE version = :version AND channel IN (:channels)")
    suspend fun deleteSignal(version: Int, channels: List<String>): Int

    /**
     * Version alone: removes the signals of every channel stored under that version.
     */
    @Query("DELETE FROM local_cache_signal_table WHERE version = :version")
    suspend fun deleteSignal(version: Int): Int

    @Query("DELETE FROM local_cache_signal_table")
    suspend fun clearSignal(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(vararg cacheHistory: LocalCacheHistory): List<Long>

    /**
     * Returns at most count rows whose comparison is strictly below the given one, largest first.
     * With stored values 3, 7, 9 and 12, comparison 10 and count 2, the rows with 9 and 7 come
     * back; a row with exactly 10 would be left out.
     */
    @Query("SELECT * FROM local_cache_history_table WHERE version = :version AND column_names = :columnNamesString AND request_type = :requestType AND response_type = :responseType AND target = :target AND comparison < :comparison ORDER BY comparison DESC LIMIT :count")
    suspend fun queryHistory(version: Int, columnNamesString: String, requestType: String, responseType: String, comparison: Int, target: String, count: Int): List<LocalCacheHistory>

    /**
     * Unlike the other deletes this returns nothing, so callers cannot learn how many rows went;
     * comparison is not in the condition, so every history row for the target is removed.
     */
    @Query("DELETE FROM local_cache_history_table WHERE version = :version AND column_names = :columnNamesString AND request_type = :requestType AND response_type = :responseType AND target = :target")
    suspend fun deleteHistory(version: Int, columnNamesString: String, requestType: String, responseType: String, target: String)

    @Query("DELETE FROM local_cache_history_table WHERE version = :version AND column_names = :columnNamesString")
    suspend fun deleteHistory(version: Int, columnNamesString: String)

    @Query("DELETE FROM local_cache_history_table")
    suspend fun clearHistory(): Int
}
