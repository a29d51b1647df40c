package com.privovio.chipkstockholder.model.room.converter

import androidx.room.TypeConverter

class ListStringConverter {

    @TypeConverter
    fun fromListToString(data: List<String>?): String {
        return data?.joinToString(separator = ",") ?: ""
    }

    @TypeConverter
    fun fromStringToList(value: String): List<String> {
        // An empty stored string is an empty list; items containing commas split apart.
        return if (value.isEmpty()) emptyList() else value.split(",")
    }
}
