package com.privovio.chipkstockholder.model.room.converter

import androidx.room.TypeConverter

class ListStringConverter {

    @TypeConverter
    fun fromListToString(data: List<String>?): String {
        return data?.joinToString(separator = ",") ?: ""
    }

    @TypeConverter
    fun fromStringToList(value: String): List<String> {
        // An empty stored string gives a one-element list holding "", and items containing commas
        // split apart.
        return value.split(",")
    }
}
