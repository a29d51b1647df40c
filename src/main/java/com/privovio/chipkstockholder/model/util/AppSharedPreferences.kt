/*
 * Stores the app's own settings in a private SharedPreferences file: the first-use flag and the
 * launch announcement values. Each value has a getter and setter pair. Setters write with apply(),
 * which updates the in-memory values at once and saves to disk in the background. Missing longs
 * read as 0 and missing strings as an empty string, so getters never return null.
 */
package com.privovio.chipkstockholder.model.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own settings: the launch announcement (開屏公告) values last read from Remote Config,
 * and whether the app is used for the first time.
 */
class AppSharedPreferences(context: Context) {

    /**
     * Opened once per instance, in private mode, from the file named by FILE_NAME.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * 是否第一次使用
     */
    var isFirstUse: Boolean
        get() = sharedPreferences.getBoolean(IS_FIRST_USE_KEY, true)
        set(value) = sharedPreferences.edit().putBoolean(IS_FIRST_USE_KEY, value).apply()

    fun getOpenAppAdFrequency(): Long = sharedPreferences.getLong(OPEN_APP_AD_FREQUENCY_KEY, 0L)

    fun setOpenAppAdFrequency(value: Long) =
        sharedPreferences.edit().putLong(OPEN_APP_AD_FREQUENCY_KEY, value).apply()

    fun getOpenAppAdImage(): String = getString(OPEN_APP_AD_IMAGE_KEY)

    fun setOpenAppAdImage(value: String) = setString(OPEN_APP_AD_IMAGE_KEY, value)

    fun getOpenAppAdButtonName(): String = getString(OPEN_APP_AD_BUTTON_NAME_KEY)

    fun setOpenAppAdButtonName(value: String) = setString(OPEN_APP_AD_BUTTON_NAME_KEY, value)

    fun getOpenAppAdUrl(): String = getString(OPEN_APP_AD_URL_KEY)

    fun setOpenAppAdUrl(value: String) = setString(OPEN_APP_AD_URL_KEY, value)

    fun getOpenAppAdEnableSerialNumSwitch(): Long =
        sharedPreferences.getLong(OPEN_APP_AD_ENABLE_SERIAL_NUM_SWITCH_KEY, 0L)

    fun setOpenAppAdEnableSerialNumSwitch(value: Long) =
        sharedPreferences.edit().putLong(OPEN_APP_AD_ENABLE_SERIAL_NUM_SWITCH_KEY, value).apply()

    fun getOpenAppAdSerialNum(): String = getString(OPEN_APP_AD_SERIAL_NUM_KEY)

    fun setOpenAppAdSerialNum(value: String) = setString(OPEN_APP_AD_SERIAL_NUM_KEY, value)

    fun getOpenAppAdIdentity(): Long = sharedPreferences.getLong(OPEN_APP_AD_IDENTITY_KEY, 0L)

    fun setOpenAppAdIdentity(value: Long) =
        sharedPreferences.edit().putLong(OPEN_APP_AD_IDENTITY_KEY, value).apply()

    fun getOpenAppGetDataDate(): String = getString(OPEN_APP_GET_DATA_DATE_KEY)

    fun setOpenAppGetDataDate(value: String) = setString(OPEN_APP_GET_DATA_DATE_KEY, value)

    /**
     * Maps a null stored string to an empty one so the String return type holds.
     */
    private fun getString(key: String): String = sharedPreferences.getString(key, "") ?: ""

    /**
     * apply() does not report whether the disk write succeeded.
     */
    private fun setString(key: String, value: String) =
        sharedPreferences.edit().putString(key, value).apply()

    companion object {
        // Renaming the file or any key makes values saved under the old name unreadable, and
        // getters then return their defaults.
        private const val FILE_NAME = "app_shared_preferences"
        private const val IS_FIRST_USE_KEY = "app_is_first_use"
        private const val OPEN_APP_AD_FREQUENCY_KEY = "app_open_app_ad_frequency"
        private const val OPEN_APP_AD_IMAGE_KEY = "app_open_app_ad_image"
        private const val OPEN_APP_AD_BUTTON_NAME_KEY = "app_open_app_ad_button_name"
        private const val OPEN_APP_AD_URL_KEY = "app_open_app_ad_url"
        private const val OPEN_APP_AD_ENABLE_SERIAL_NUM_SWITCH_KEY = "app_open_app_ad_enable_serial_num_switch"
        private const val OPEN_APP_AD_SERIAL_NUM_KEY = "app_open_app_ad_serial_num"
        private const val OPEN_APP_AD_IDENTITY_KEY = "app_open_app_ad_identity"
        private const val OPEN_APP_GET_DATA_DATE_KEY = "app_open_app_get_data_date"
    }
}
