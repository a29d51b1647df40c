/*
 * Reads debug overrides from the app's default shared preferences, with each key taken from a
 * string resource.
 */
package com.privovio.chipkstockholder.view.login

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.privovio.chipkstockholder.R

class DebugSetting(context: Context) {
    private val context = context.applicationContext
    private val sharedPreference: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun isEnabled():Boolean{
        // Gives false when the key has never been stored.
        return sharedPreference.getBoolean(context.getString(R.string.debug_setting_enabled),false)
    }

    val serverUrl:String
        get() = sharedPreference.getString(context.getString(R.string.server_url_debug),null) ?: ""

    val webSocketServerUrl:String
    get() = sharedPreference.getString(context.getString(R.string.websocket_server_url_debug),null) ?: ""
}
