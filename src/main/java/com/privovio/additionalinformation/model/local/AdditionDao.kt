package com.privovio.additionalinformation.model.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 與[AdditionCache]相關的 Room Action
 */
@Dao
interface AdditionDao {

    /**
     * 新增資料進資料庫
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg data: AdditionCache): List<Long>

    /**
     * 取得快取內，此型別所有未過期的資料 (order by id ascending)
     * @param type 附加資訊類型 ex: news
     * @param timeStamp 為了區分快取是否過期，需取得現在時間的 timeStamp 來與 [AdditionCache] 內的過期時間比較
     * @param version 附加資訊版本
     * @return 快取內容
     */
    @Query(
        "SELECT * FROM $ADDITION_CACHE_DATA_TABLE_NAME WHERE " +
                "$ADDITION_CACHE_DATA_TYPE_COLUMN_INFO_NAME = :type AND " +
                "$ADDITION_CACHE_VERSION_COLUMN_INFO_NAME = :version AND " +
                "$ADDITION_CACHE_TIME_STAMP_COLUMN_INFO_NAME > :timeStamp ORDER BY $ADDITION_CACHE_ID_COLUMN_INFO_NAME ASC"
    )
    /**
     * The expiry check is strict, so a row whose expiry equals timeStamp counts as expired. Rows
     * come back in id order, not comparison order.
     */
    fun getAll(type: String, timeStamp: Long, version: Int): List<AdditionCache>

    /**
     * 取得快取內，此型別最新且未過期的資料
     * @param type 附加資訊類型 ex: news
     * @param timeStamp 為了區分快取是否過期，需取得現在時間的 timeStamp 來與 [AdditionCache] 內的允許過期時間比較
     * @param version 附加資訊版本
     * @return 快取內容
     */
    @Query(
        "SELECT * FROM $ADDITION_CACHE_DATA_TABLE_NAME WHERE " +
                "$ADDITION_CACHE_DATA_TYPE_COLUMN_INFO_NAME = :type AND " +
                "$ADDITION_CACHE_VERSION_COLUMN_INFO_NAME = :version AND " +
                "$ADDITION_CACHE_TIME_STAMP_COLUMN_INFO_NAME > :timeStamp ORDER BY $ADDITION_CACHE_COMPARISON_COLUMN_INFO_NAME DESC LIMIT 1"
    )
    /**
     * Returns at most one row, or an empty list when nothing unexpired matches. Which row wins a
     * tie on comparison is left to SQLite.
     */
    fun getLatest(type: String, timeStamp: Long, version: Int): List<AdditionCache>

    /**
     * 取得快取內，指定型別從某一比較值開始，接下來幾筆未過期的資料
     * @param type 附加資訊類型 ex: news
     * @param timeStamp 為了區分快取是否過期，需取得現在時間的 timeStamp 來與 [AdditionCache] 內的允許過期時間比較
     * @param version 附加資訊版本
     * @param comparison 比較值 ex: timestamp or serialNumber
     * @return 快取內容
     */
    @Query(
        "SELECT * FROM $ADDITION_CACHE_DATA_TABLE_NAME WHERE " +
                "$ADDITION_CACHE_DATA_TYPE_COLUMN_INFO_NAME = :type AND " +
                "$ADDITION_CACHE_VERSION_COLUMN_INFO_NAME = :version AND " +
                "$ADDITION_CACHE_TIME_STAMP_COLUMN_INFO_NAME > :timeStamp AND " +
                "$ADDITION_CACHE_COMPARISON_COLUMN_INFO_NAME < :comparison " +
                "GROUP BY $ADDITION_CACHE_COMPARISON_COLUMN_INFO_NAME ORDER BY $ADDITION_CACHE_COMPARISON_COLUMN_INFO_NAME DESC LIMIT :count"
    )
    /**
     * The strict < excludes the row at comparison itself, so passing the smallest comparison of
     * the previous page gives the next page. GROUP BY keeps one row per comparison value, so
     * duplicates collapse.
     */
    fun getNext(
        type: String,
        timeStamp: Long,
        version: Int,
        comparison: Long,
        count: Int
    ): List<AdditionCache>

    /**
     * 清除某一特定類型的快取
     * @param type 型別
     * @param version 附加資訊版本
     */
    @Query(
        "DELETE FROM $ADDITION_CACHE_DATA_TABLE_NAME WHERE " +
                "$ADDITION_CACHE_DATA_TYPE_COLUMN_INFO_NAME = :type AND " +
                "$ADDITION_CACHE_VERSION_COLUMN_INFO_NAME = :version"
    )
    /**
     * Deletes expired and unexpired rows alike and leaves the matching LocalStrategy row in place.
     */
    fun clearCache(type: String, version: Int)
}
