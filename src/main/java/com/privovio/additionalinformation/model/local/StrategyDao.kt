package com.privovio.additionalinformation.model.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 與 [LocalStrategy] 相關 Room Action
 */
@Dao
interface StrategyDao {

    /**
     * 插入附加資訊設定資料
     * @param strategy 設定
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg strategy: LocalStrategy): List<Long>

    /**
     * 依照 [types] 取得這些類型對應的 [LocalStrategy]
     * @param types 型別
     * @return 快取設定
     */
    @Query(
        "SELECT * FROM $ADDITION_LOCAL_CACHE_STRATEGY_TABLE_NAME WHERE " +
                "$ADDITION_STRATEGY_TYPE_COLUMN_INFO_NAME IN (:types) "
    )
    /**
     * An empty types list matches no rows.
     */
    fun getStrategies(types: List<String>): List<LocalStrategy>

    /**
     * 取得 type 為 [type] 的設定資料
     * @param type 型別
     * @return 快取設定
     */
    @Query(
        "SELECT * FROM $ADDITION_LOCAL_CACHE_STRATEGY_TABLE_NAME WHERE " +
                "$ADDITION_STRATEGY_TYPE_COLUMN_INFO_NAME = :type AND " +
                "$ADDITION_STRATEGY_VERSION_COLUMN_INFO_NAME = :version"
    )
    /**
     * additionType is the primary key and insert uses REPLACE, so at most one row exists per type.
     * It comes back empty when the stored version differs.
     */
    fun getStrategy(type: String, version: Int): List<LocalStrategy>

    /**
     * 清除所有 [LocalStrategy] 資料
     */
    @Query("DELETE FROM $ADDITION_LOCAL_CACHE_STRATEGY_TABLE_NAME")
    fun clearStrategy()

    /**
     * 移除指定的 [LocalStrategy] 資料
     */
    @Query(
        "DELETE FROM $ADDITION_LOCAL_CACHE_STRATEGY_TABLE_NAME WHERE " +
                "$ADDITION_STRATEGY_TYPE_COLUMN_INFO_NAME = :type AND " +
                "$ADDITION_STRATEGY_VERSION_COLUMN_INFO_NAME = :version"
    )
    /**
     * Nothing is removed when the stored version differs from version.
     */
    fun deleteStrategy(type: String, version: Int)
}
