/*
 * Maps Operation values to their Int value field for Room storage and back through
 * Operation.getByValue; null stays null when storing.
 */
package com.privovio.chipkstockholder.model.room.converter

import androidx.room.TypeConverter
import com.privovio.chipkstockholder.model.room.useroperation.Operation

class OperationIntConverter {
    @TypeConverter
    fun fromIntToOperation(data: Int?): Operation? {
        return Operation.getByValue(data)
    }

    @TypeConverter
    fun formOperationToInt(operation: Operation?): Int? {
        return operation?.value
    }
}
