/*
 * Stores the last fetched popular stocks as Gson JSON in a private preferences file and reads them
 * back. A read gives null when nothing is stored or the stored text no longer parses as a
 * PopularStockRecord, so callers must cope with a missing record.
 */
package com.privovio.cunstomgroup.model.shared

import android.content.Context
import com.google.gson.Gson
import com.privovio.cunstomgroup.model.popularstock.PopularStockRecord

/**
 * The custom group library's stored values.
 */
class SharedPreferencesManager(context: Context, private val gson: Gson = Gson()) {

    /**
     * Built from the application context, so the manager keeps no reference to an activity.
     */
    private val preferences = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /** The popular stocks last fetched, or null. */
    fun getPopularStockJson(): PopularStockRecord? {
        val json = preferences.getString(KEY_POPULAR_STOCK, null) ?: return null
        return runCatching { gson.fromJson(json, PopularStockRecord::class.java) }.getOrNull()
    }

    fun setPopularStockJson(record: PopularStockRecord) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // this call does not block.
        preferences.edit().putString(KEY_POPULAR_STOCK, gson.toJson(record)).apply()
    }

    private companion object {
        const val NAME = "custom_group_shared_preferences"
        const val KEY_POPULAR_STOCK = "popular_stock_json"
    }
}
