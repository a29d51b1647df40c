package com.privovio.discussblock.utils

import android.app.Application
import android.content.Context
import com.privovio.discussblock.model.speakpermission.MemberPermissionType

/**
 * Keeps the last known speak permission of the member, so it is not asked again at each start.
 */
class MemberPermissionSharedPreferences(application: Application) {

    private val preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    var hasSpeakPermission: Int
        get() = preferences.getInt(KEY_HAS_SPEAK_PERMISSION, MemberPermissionType.UnConfirmed.hasSpeakPermission)
        set(value) {
            preferences.edit().putInt(KEY_HAS_SPEAK_PERMISSION, value).apply()
        }

    private companion object {
        const val PREFERENCES_NAME = "discuss_block_member_permission"
        const val KEY_HAS_SPEAK_PERMISSION = "has_speak_permission"
    }
}
