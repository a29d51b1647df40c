/*
 * Stores the client identity fields as separate SharedPreferences keys, each exposed as a
 * read/write property. Reads fall back to the matching ClientInformation.EMPTY value when a key is
 * absent. Platform is kept as its Int code, so callers convert it themselves.
 */
package com.privovio.data_user_behavior.datasource

import android.content.SharedPreferences
import androidx.core.content.edit
import com.privovio.domain_user_behavior.data.information.ClientInformation

/**
 * 存取 User behavior 資訊至 SharedPreference
 */
internal class UserBehaviorSharedPreference(private val sharedPreferences: SharedPreferences) {

    companion object {
        const val TAG = "com.privovio.data_user_behavior_sp"
        private const val SESSION_ID = "sessionId"
        private const val APP_ID = "appId"
        private const val OS_VERSION = "os_version"
        private const val DEVICE = "device"
        private const val APP_VERSION = "app_version"
        private const val PLATFORM = "platform"
    }

    var sessionId: String
        get() = sharedPreferences.getString(SESSION_ID, ClientInformation.EMPTY.sessionId)!!
        set(value) {
            // The edit block applies asynchronously by default. The in-memory value changes at
            // once, so a read right after the set sees it.
            sharedPreferences.edit {
                putString(SESSION_ID, value)
            }
        }

    var appId: Int
        get() = sharedPreferences.getInt(APP_ID, ClientInformation.EMPTY.appId)
        set(value) {
            sharedPreferences.edit {
                putInt(APP_ID, value)
            }
        }

    var osVersion: String
        get() = sharedPreferences.getString(OS_VERSION, ClientInformation.EMPTY.osVersion)!!
        set(value) {
            sharedPreferences.edit {
                putString(OS_VERSION, value)
            }
        }

    var device: String
        get() = sharedPreferences.getString(DEVICE, ClientInformation.EMPTY.device)!!
        set(value) {
            sharedPreferences.edit {
                putString(DEVICE, value)
            }
        }

    var appVersion: String
        get() = sharedPreferences.getString(APP_VERSION, ClientInformation.EMPTY.appVersion)!!
        set(value) {
            sharedPreferences.edit {
                putString(APP_VERSION, value)
            }
        }

    var platform: Int
        get() = sharedPreferences.getInt(PLATFORM, ClientInformation.EMPTY.platform.code)
        set(value) {
            sharedPreferences.edit {
                putInt(PLATFORM, value)
            }
        }

    /**
     * Removes every client field except APP_ID, so the app id survives while the other reads
     * return to the EMPTY defaults.
     */
    fun clearClientInformation() {
        sharedPreferences.edit {
            remove(SESSION_ID)
            remove(OS_VERSION)
            remove(DEVICE)
            remove(APP_VERSION)
            remove(PLATFORM)
        }
    }

    fun clear() {
        sharedPreferences.edit {
            // This resolves to the Editor receiver's clear(), not this class's own clear(), so it
            // does not recurse. It wipes every key in the file, appId included.
            clear()
        }
    }
}
