/*
 * Converts a string list to and from one comma-joined column value.
 */
package com.privovio.additionalinformation.model.local

import androidx.room.TypeConverter

/**
 * 資料庫讀取與儲存時，會透過這個 Converter 來將
 * 資料轉換成 List<String> 或 原始格式(String)
 */
class ValueConverter {
    /**
     * Null or empty text reads back as an empty list.
     */
    @TypeConverter
    fun parseStringCollection(rowData: String?): List<String> =
        rowData?.takeIf { it.isNotEmpty() }?.split(",") ?: emptyList()

    @TypeConverter
    fun parseToString(data: List<String>?): String? =
        data?.joinToString(",") ?: ""
}
