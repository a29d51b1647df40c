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

    private companion object {
        const val NAME = "community_preferences"
        const val KEY_IS_PRO_USER = "is_pro_user"
    }
}
