/*
 * Stores session, member profile and server settings in SharedPreferences behind typed properties,
 * preferring an encrypted file and falling back to a plain private one. Each property reads with a
 * default when its key is absent. Each property writes through apply(), so later reads on this
 * instance see the new value at once, while the disk write happens asynchronously. Both the store
 * and the Gson instance are created lazily, so constructing the class does no disk or keystore
 * work.
 */
package com.privovio.chipkstockholder.stuff.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class AppPreferences(context: Context) {

    /**
     * The plain fallback file is used only when the builder returns null after its reset-and-retry
     * also fails. Values saved in one file are not visible in the other.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        val prefBuilder = EncryptedSharedPreferenceBuilder(context) { _ ->
        }
        prefBuilder.build(FILE_NAME) ?: context.getSharedPreferences(FALLBACK_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Configured to keep nulls, parse leniently, allow NaN and Infinity, and handle complex map
     * keys; read by getJsonData.
     */
    private val gson: Gson by lazy {
        GsonBuilder()
            .serializeNulls()
            .setLenient()
            .serializeSpecialFloatingPointValues()
            .enableComplexMapKeySerialization()
            .create()
    }

    private val pushTokenKey = "app_push_token"
    /**
     * An empty string means no token has been stored.
     */
    var pushToken: String
        get() = sharedPreferences.getString(pushTokenKey, "") ?: ""
        set(value) {
            sharedPreferences.edit().putString(pushTokenKey, value).apply()
        }

    private val lastNotificationIdKey = "last_notification_id"
    /**
     * Reads as 0 until an id has been saved.
     */
    var lastNotificationId: Int
        get() = sharedPreferences.getInt(lastNotificationIdKey, 0)
        set(value) {
            sharedPreferences.edit().putInt(lastNotificationIdKey, value).apply()
        }

    /**
     * Falls back to a built-in default server address when nothing has been saved; vipServerUrl
     * below works the same way.
     */
    var chipKServerTemplate: String
        get() {
            return getStringData(CHIP_K_SERVER_TEMPLATE_KEY, "https://api.backend.example/")
        }
        set(value) {
            setStringData(CHIP_K_SERVER_TEMPLATE_KEY, value)
        }

    var vipServerUrl: String
        get() {
            return getStringData(VIP_SERVER_URL_KEY, "https://api.backend.example/")
        }
        set(value) {
            setStringData(VIP_SERVER_URL_KEY, value)
        }

    /**
     * Properties from here on read as an empty string, 0 or false when unset, via the helper
     * defaults.
     */
    var userAccount: String
        get() {
            return getStringData(USER_ACCOUNT_KEY)
        }
        set(value) {
            setStringData(USER_ACCOUNT_KEY, value)
        }

    var memberGuid: String
        get() {
            return getStringData(MEMBER_GUID_KEY)
        }
        set(value) {
            setStringData(MEMBER_GUID_KEY, value)
        }

    var memberPk: Int
        get() {
            return getIntData(MEMBER_PK_KEY)
        }
        set(value) {
            setIntData(MEMBER_PK_KEY, value)
        }

    var authToken: String
        get() {
            return getStringData(AUTH_TOKEN_KEY)
        }
        set(value) {
            setStringData(AUTH_TOKEN_KEY, value)
        }

    var memberName: String
        get() {
            return getStringData(MEMBER_NAME_KEY)
        }
        set(value) {
            setStringData(MEMBER_NAME_KEY, value)
        }

    var isUnderReview: Boolean
        get() {
            return getBooleanData(IS_UNDER_REVIEW_KEY)
        }
        set(value) {
            setBooleanData(IS_UNDER_REVIEW_KEY, value)
        }

    var avatarImagePath: String
        get() {
            return getStringData(AVATAR_IMAGE_PATH_KEY)
        }
        set(value) {
            setStringData(AVATAR_IMAGE_PATH_KEY, value)
        }

    var memberRegisterTime: String
        get() {
            return getStringData(MEMBER_REGISTER_TIME_KEY)
        }
        set(value) {
            setStringData(MEMBER_REGISTER_TIME_KEY, value)
        }

    var isLoginAsGuest: Boolean
        get() {
            return getBooleanData(IS_LOGIN_AS_GUEST_KEY)
        }
        set(value) {
            setBooleanData(IS_LOGIN_AS_GUEST_KEY, value)
        }

    var memberChannelId: Long
        get() {
            return getLongData(MEMBER_CHANNEL_ID_KEY)
        }
        set(value) {
            setLongData(MEMBER_CHANNEL_ID_KEY, value)
        }

    var profileModifyTime: Long
        get() {
            return getLongData(PROFILE_MODIFY_TIME_KEY)
        }
        set(value) {
            setLongData(PROFILE_MODIFY_TIME_KEY, value)
        }

    var hasBindCellphone: Boolean
        get() {
            return getBooleanData(HAS_BIND_CELLPHONE_KEY)
        }
        set(value) {
            setBooleanData(HAS_BIND_CELLPHONE_KEY, value)
        }

    var userEmail: String
        get() {
            return getStringData(USER_EMAIL_KEY)
        }
        set(value) {
            setStringData(USER_EMAIL_KEY, value)
        }

    private fun getStringData(key: String, defaultValue: String = ""): String {
        // The !! holds because a non-null default is passed; a key stored under another type
        // throws ClassCastException instead.
        return sharedPreferences.getString(key, defaultValue)!!
    }

    private fun setStringData(key: String, value: String) {
        // Each setter opens its own editor, so setting several properties in a row queues one
        // asynchronous write per property rather than one batch.
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }


    private fun getIntData(key: String, defaultValue: Int = 0): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    private fun setIntData(key: String, value: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Long keys must be written with putLong, because SharedPreferences throws ClassCastException
     * when the stored type differs from the one read.
     */
    private fun getLongData(key: String, defaultValue: Long = 0L): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    private fun setLongData(key: String, value: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    private fun getBooleanData(key: String, defaultValue: Boolean = false): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    private fun setBooleanData(key: String, value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * The reified T lets the TypeToken capture the full generic type, such as List<String>. A
     * missing key reads as "", which Gson turns into null; that null, like any parse exception,
     * falls through to defaultValue.
     */
    private inline fun <reified T> getJsonData(key: String, defaultValue: T): T {
        return sharedPreferences
            .getString(key, "")
            ?.let { jsonString ->
                runCatching<T?> {
                    val type: TypeToken<T> = object : TypeToken<T>() {}
                    gson.fromJson<T>(jsonString, type.type)
                }.getOrNull()
            }
                ?: defaultValue
    }

    companion object {
        /**
         * Name of the encrypted store, while FALLBACK_FILE_NAME is the plain file used only when
         * encryption cannot be set up.
         */
        private const val FILE_NAME = "EncryptedChipKLitePreference"
        private const val FALLBACK_FILE_NAME = "AChipLiteKPreference"
        private const val AVATAR_IMAGE_PATH_KEY = "avatarImagePath"
        private const val MEMBER_NAME_KEY = "memberName"
        private const val USER_ACCOUNT_KEY = "UserAccount"
        private const val CHIP_K_SERVER_TEMPLATE_KEY = "serverUrl"
        private const val VIP_SERVER_URL_KEY = "vipServerUrl"
        private const val AUTH_TOKEN_KEY = "authToken"
        private const val MEMBER_GUID_KEY = "memberGuid"
        private const val MEMBER_PK_KEY = "memberPk"
        /**
         * Several stored strings differ from their constant names or casing, such as
         * lastProfileModifyTime. Changing any of them leaves earlier saved values unreachable.
         */
        private const val IS_UNDER_REVIEW_KEY = "IsUnderReview"
        private const val MEMBER_REGISTER_TIME_KEY = "memberRegisterTime"
        private const val IS_LOGIN_AS_GUEST_KEY = "isLoginAsGuest"
        private const val MEMBER_CHANNEL_ID_KEY = "memberChannelId"
        private const val PROFILE_MODIFY_TIME_KEY = "lastProfileModifyTime"
        private const val HAS_BIND_CELLPHONE_KEY = "hasBindCellphone"
        private const val USER_EMAIL_KEY = "userEmail"
    }
}
