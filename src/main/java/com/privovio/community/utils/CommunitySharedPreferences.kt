package com.privovio.community.utils

import android.content.Context
import android.content.SharedPreferences

/** The community's preferences: what the host tells it of the member (whether a pro member). */
class CommunitySharedPreferences(context: Context) {

    private val packageName: String = context.packageName

    private val preferences: SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    var isProUser: Boolean
        get() = preferences.getBoolean(KEY_IS_PRO_USER, false)
        set(value) = preferences.edit().putBoolean(KEY_IS_PRO_USER, value).apply()

    /** When the cached stock tags expire (epoch millis); 0 until they are first saved. */
    var stockTagsExpiredTime: Long
        get() = preferences.getLong(KEY_STOCK_TAGS_EXPIRED_TIME, 0L)
        set(value) = preferences.edit().putLong(KEY_STOCK_TAGS_EXPIRED_TIME, value).apply()

    /** The member id the host signed in with (0 until it tells). */
    var authorId: Long
        get() = preferences.getLong(KEY_AUTHOR_ID, 0L)
        set(value) = preferences.edit().putLong(KEY_AUTHOR_ID, value).apply()

    /** The authority of the host's FileProvider that shares the camera's photo files (the app's own by default). */
    var providerAuthority: String
        get() = preferences.getString(KEY_PROVIDER_AUTHORITY, null) ?: "$packageName.community.fileprovider"
        set(value) = preferences.edit().putString(KEY_PROVIDER_AUTHORITY, value).apply()

    private companion object {
        const val NAME = "community_preferences"
        const val KEY_IS_PRO_USER = "is_pro_user"
        const val KEY_STOCK_TAGS_EXPIRED_TIME = "stock_tags_expired_time"
        const val KEY_AUTHOR_ID = "author_id"
        const val KEY_PROVIDER_AUTHORITY = "provider_authority"
    }
}
