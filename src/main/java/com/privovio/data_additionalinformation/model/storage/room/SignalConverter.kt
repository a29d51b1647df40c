/*
 * Lets Room keep a Signal in a single text column: one Gson instance writes the Signal as JSON and
 * reads that JSON back into a Signal.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.privovio.domain_additionalinformation.data.Signal

/**
 * Stores a signal as JSON.
 */
class SignalConverter {

    private val gson = Gson()

    @TypeConverter
    fun parseToString(signal: Signal): String = gson.toJson(signal)

    @TypeConverter
    fun parseSignal(rowData: String): Signal = gson.fromJson(rowData, Signal::class.java)
}
