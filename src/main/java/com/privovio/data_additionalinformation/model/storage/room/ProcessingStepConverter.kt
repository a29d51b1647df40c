/*
 * Room type converter that writes a ProcessingStep list into a single JSON string column with Gson
 * and reads it back.
 */
package com.privovio.data_additionalinformation.model.storage.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privovio.domain_additionalinformation.data.ProcessingStep

/**
 * Stores processing steps as a JSON array.
 */
class ProcessingStepConverter {

    private val gson = Gson()

    @TypeConverter
    fun parseToString(processingSteps: List<ProcessingStep>): String = gson.toJson(processingSteps)

    /**
     * The anonymous TypeToken keeps the generic element type for Gson, and a null result such as
     * for JSON null becomes an empty list.
     */
    @TypeConverter
    fun parseProcessingSteps(rowData: String): List<ProcessingStep> =
        gson.fromJson(rowData, object : TypeToken<List<ProcessingStep>>() {}.type) ?: emptyList()
}
