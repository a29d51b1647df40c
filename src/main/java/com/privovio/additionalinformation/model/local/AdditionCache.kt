package com.privovio.additionalinformation.model.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 附加資訊快取資料
 * @property id 主鍵
 * @property type 資料類型
 * @property version 資料版本
 * @property value 實際存放在本地端資料
 * @property timeStamp 資料到期時間
 * @property comparison 用來做排序時比較使用
 */
@Entity(tableName = ADDITION_CACHE_DATA_TABLE_NAME)
data class AdditionCache(
    @PrimaryKey
    @ColumnInfo(name = ADDITION_CACHE_ID_COLUMN_INFO_NAME)
    val id: Long? = null,
    @ColumnInfo(name = ADDITION_CACHE_DATA_TYPE_COLUMN_INFO_NAME)
    val type: String,
    @ColumnInfo(name = ADDITION_CACHE_VERSION_COLUMN_INFO_NAME)
    val version: Int,
    @ColumnInfo(name = ADDITION_CACHE_VALUE_COLUMN_INFO_NAME)
    val value: List<String>,
    @ColumnInfo(name = ADDITION_CACHE_TIME_STAMP_COLUMN_INFO_NAME)
    val timeStamp: Long,
    @ColumnInfo(name = ADDITION_CACHE_COMPARISON_COLUMN_INFO_NAME)
    val comparison: Long
)
