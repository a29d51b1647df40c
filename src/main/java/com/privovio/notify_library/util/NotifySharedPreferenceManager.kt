/*
 * Keeps the push token in a private SharedPreferences file whose name comes from a string
 * resource. getInstance must run before notificationToken is read or written, because it sets the
 * companion field that the property uses. Only the first call opens the file, and later contexts
 * are ignored for the rest of the process.
 */
package com.privovio.notify_library.util

import android.content.Context
import android.content.SharedPreferences

import com.privovio.notify_library.R

internal class NotifySharedPreferenceManager {
    private val notificationTokenKey: String = "notify_Library_notificationToken"
    internal var notificationToken: String
        get() {
            // A missing key, or a null returned by getString, both give "".
            return sharedPreferencesInstance.getString(notificationTokenKey, "") ?: ""
        }
        set(value) {
            // Stores the value with the editor method matching its runtime type
            when (val newValue: Any = value) {
                is Int -> {
                    sharedPreferencesInstance.edit().putInt(notificationTokenKey, newValue)
                            .apply()
                }
                is String -> {
                    // apply updates the in-memory map at once and writes to disk in the
                    // background, so a read right after the set already returns the new token.
                    sharedPreferencesInstance.edit()
                            .putString(notificationTokenKey, newValue).apply()
                }
                is Long -> {
                    sharedPreferencesInstance.edit()
                            .putLong(notificationTokenKey, newValue)
                            .apply()
                }
                is Boolean -> {
                    sharedPreferencesInstance.edit()
                            .putBoolean(notificationTokenKey, newValue)
                            .apply()
                }
                is Float -> {
                    sharedPreferencesInstance.edit()
                            .putFloat(notificationTokenKey, newValue)
                            .apply()
                }
            }
        }


    companion object {
        /**
         * Lateinit: reaching the token property before getInstance has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sharedPreferencesInstance: SharedPreferences
        private val lazyInstance: Lazy<NotifySharedPreferenceManager> =
                lazy { NotifySharedPreferenceManager() }

        @JvmStatic
        fun getInstance(context: Context): NotifySharedPreferenceManager {
            // The application context is used so that the preferences do not keep an Activity
            // alive.
            if (!::sharedPreferencesInstance.isInitialized) {
                sharedPreferencesInstance =
                        context.applicationContext.getSharedPreferences(
                                context.getString(R.string.notify_library_sharedPreference_mainKey),
                                Context.MODE_PRIVATE
                        )
            }
            // Every call returns the same manager, because all state lives in the companion.
            return lazyInstance.value
        }
    }
}
