package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores a list of strings as a JSON array (so values may hold commas).
 */
class ValueConverter {

    private val gson = Gson()

    @TypeConverter
    fun parseToString(data: List<String>): String = gson.toJson(data)

    @TypeConverter
    fun parseStringCollection(rowData: String): List<String> =
        gson.fromJson(rowData, object : TypeToken<List<String>>() {}.type) ?: emptyList()
}
