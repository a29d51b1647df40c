/*
 * Wraps one private SharedPreferences file that holds the hover log settings: a log exist time in
 * milliseconds, 5000 by default, and four flags, one per event kind, each true by default. Only
 * the first getInstance call opens the file, and every call returns the same lazily created
 * object. Properties read and write the file directly, with no cached copy. Writes go through the
 * core-ktx edit extension, which applies them without committing synchronously.
 */
package com.privovio.hoverlog.customhover

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class HoverSharedPreferenceManager {

    companion object {
        private const val HOVER_SHARED_PREFERENCES_KEY = "hover_sharedPreferences_key"
        private const val LOG_EXIST_TIME_KEY = "hover_log_exist_time_key"
        private const val IS_LOG_FIREBASE = "is_log_firebase"
        private const val IS_LOG_USER_BEHAVIOR = "is_log_user_behavior"
        private const val IS_LOG_TRIAL_CHECK = "is_log_trial_check"
        private const val IS_LOG_APPS_FLYER = "is_log_apps_flyer"

        private lateinit var application: Context

        @SuppressLint("StaticFieldLeak")
        private lateinit var sharedPreferencesInstance: SharedPreferences

        /**
         * Created only from inside getInstance, after sharedPreferencesInstance is set, so the
         * properties never read an uninitialized field.
         */
        private val instance by lazy { HoverSharedPreferenceManager() }

        @JvmStatic
        fun getInstance(context: Context): HoverSharedPreferenceManager {
            // A later call with a different context keeps using the file opened from the first
            // context.
            if (!::sharedPreferencesInstance.isInitialized) {
                sharedPreferencesInstance = context.getSharedPreferences(HOVER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
            }
            if (!::application.isInitialized) {
                application = context
            }
            return instance
        }

    }

    /**
     * The 5000 default matches progress 4 in HoverMenuScreen, which shows as 5 seconds.
     */
    var logExistTime: Long
        get() {
            return sharedPreferencesInstance.getLong(LOG_EXIST_TIME_KEY, 5000)
        }
        set(value) {
            // Each assignment is a separate edit, so each click or finished drag in
            // HoverMenuScreen writes once.
            sharedPreferencesInstance.edit {
                putLong(LOG_EXIST_TIME_KEY, value)
            }
        }

    /**
     * Reads true when the key was never written, so every event kind starts out enabled.
     */
    var isLogFirebase: Boolean
        get() {
            return sharedPreferencesInstance.getBoolean(IS_LOG_FIREBASE, true)
        }
        set(isAble) {
            sharedPreferencesInstance.edit {
                putBoolean(IS_LOG_FIREBASE, isAble)
            }
        }

    var isLogUserBehavior: Boolean
        get() {
            return sharedPreferencesInstance.getBoolean(IS_LOG_USER_BEHAVIOR, true)
        }
        set(isAble) {
            sharedPreferencesInstance.edit {
                putBoolean(IS_LOG_USER_BEHAVIOR, isAble)
            }
        }

    var isLogTrialCheck: Boolean
        get() {
            return sharedPreferencesInstance.getBoolean(IS_LOG_TRIAL_CHECK, true)
        }
        set(isAble) {
            sharedPreferencesInstance.edit {
                putBoolean(IS_LOG_TRIAL_CHECK, isAble)
            }
        }

    var isLogAppsFlyer: Boolean
        get() {
            return sharedPreferencesInstance.getBoolean(IS_LOG_APPS_FLYER, true)
        }
        set(isAble) {
            sharedPreferencesInstance.edit {
                putBoolean(IS_LOG_APPS_FLYER, isAble)
            }
        }


}
