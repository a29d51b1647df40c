package com.privovio.community.utils

import android.content.Context
import android.content.SharedPreferences

/** The community's preferences: what the host tells it of the member (whether a pro member). */
class CommunitySharedPreferences(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    var isProUser: Boolean
        get() = preferences.getBoolean(KEY_IS_PRO_USER, false)
        set(value) = preferences.edit().putBoolean(KEY_IS_PRO_USER, value).apply()

    /** When the cached stock tags expire (epoch millis); 0 until they are first saved. */
    var stockTagsExpiredTime: Long
        get() = preferences.getLong(KEY_STOCK_TAGS_EXPIRED_TIME, 0L)
        set(value) = preferences.edit().putLong(KEY_STOCK_TAGS_EXPIRED_TIME, value).apply()

    private companion object {
        const val NAME = "community_preferences"
        const val KEY_IS_PRO_USER = "is_pro_user"
        const val KEY_STOCK_TAGS_EXPIRED_TIME = "stock_tags_expired_time"
    }
}
