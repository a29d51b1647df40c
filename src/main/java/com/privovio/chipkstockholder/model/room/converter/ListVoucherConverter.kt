/*
 * Converts VoucherData lists to and from JSON text for a Room column via a lazily built Gson.
 * Unparseable text is logged and read back as null instead of throwing.
 */
package com.privovio.chipkstockholder.model.room.converter

import androidx.room.TypeConverter
import com.privovio.chipkstockholder.model.voucher.VoucherData
import com.privovio.chipkstockholder.stuff.log.ThrowableLogger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class ListVoucherConverter {

    private val gsonParser: Gson by lazy {
        GsonBuilder()
            .setPrettyPrinting()
            .serializeNulls()
            .create()
    }

    @TypeConverter
    fun parseVoucherDataToJson(vouchers: List<VoucherData>?): String? = gsonParser.toJson(vouchers)

    @TypeConverter
    fun parseJsonToVoucherDat(json: String?): List<VoucherData>? {
        return kotlin.runCatching {
            // The TypeToken keeps the VoucherData element type, which generic erasure would
            // otherwise lose, so Gson builds VoucherData objects.
            gsonParser.fromJson<List<VoucherData>>(
                json,
                object : TypeToken<List<VoucherData>>() {}.type
            )
        }.onFailure { error ->
            ThrowableLogger.log(error)
        }.getOrNull()
    }
}
