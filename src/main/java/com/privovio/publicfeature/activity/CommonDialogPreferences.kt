/*
 * Stores the two values the dialog's show rules need in a private SharedPreferences file: the last
 * show time and a hash of the last shown image and tap URL. Reads return -1 and 0 when nothing is
 * stored yet. Writes go through the androidx edit extension, which applies changes asynchronously
 * by default.
 */
package com.privovio.publicfeature.activity

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class CommonDialogPreferences(
    context: Context
) {


    /**
     * Lazy, so the application context is fetched on first access rather than when the owning
     * activity constructs this object.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.applicationContext.getSharedPreferences(COMMON_DIALOG, Context.MODE_PRIVATE)
    }

    /**
     * -1 marks "never shown"; CommonDialogActivity relies on this default to show the dialog on
     * first run.
     */
    var lastShowCommonDialogMillis: Long
        // 上次顯示 common dialog 時間 millis
        get() = getLongData(LAST_SHOW_COMMON_DIALOG_MILLIS_KEY, -1)
        set(value) = setLongData(LAST_SHOW_COMMON_DIALOG_MILLIS_KEY, value)

    /**
     * Compared against a fresh hash of the image URL plus the tap URL; until one is stored, the
     * comparison sees the default 0.
     */
    var notificationDistinctHashCode: Int
        get() = getIntData(NOTIFICATION_DISTINCT_HASH_CODE_KEY, 0)
        set(value) = setIntData(NOTIFICATION_DISTINCT_HASH_CODE_KEY, value)

    private fun getLongData(key: String, default: Long = 0): Long {
        return sharedPreferences.getLong(key, default)
    }

    private fun setLongData(key: String, value: Long) {
        sharedPreferences.edit {
            putLong(key, value)
        }
    }

    private fun getIntData(key: String, default: Int = 0): Int {
        return sharedPreferences.getInt(key, default)
    }

    private fun setIntData(key: String, value: Int) {
        sharedPreferences.edit {
            putInt(key, value)
        }
    }


    companion object {
        private const val COMMON_DIALOG = "CommonDialog"

        // 上次顯示 common dialog 時間 millis
        private const val LAST_SHOW_COMMON_DIALOG_MILLIS_KEY = "lastShowCommonDialogTime"

        // (廣告圖片 url + 廣告點擊 url) 轉 hashCode
        private const val NOTIFICATION_DISTINCT_HASH_CODE_KEY = "notificationDistinctHashCode"
    }
}
