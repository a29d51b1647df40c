package com.privovio.community.model.outevent

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * What the community tells its host app, as local broadcasts the host listens to: e.g. a member
 * without the right to a paid video tried to watch it (the host offers the plan).
 */
object CommunityOutEventManager {
    const val ACTION_VIDEO_NO_AUTH = "com.privovio.community.action.VIDEO_NO_AUTH"
    const val ACTION_FORUM_NO_AUTH = "com.privovio.community.action.FORUM_NO_AUTH"

    fun sendVideoNoAuthEvent(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_VIDEO_NO_AUTH))
    }

    /** A member who is not in the club asked to join it from the forum page (the host offers the way in). */
    fun sendForumNoAuthEvent(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_FORUM_NO_AUTH))
    }

    const val ACTION_WRITING_NO_AUTH = "com.privovio.community.action.WRITING_NO_AUTH"

    /** A member without the plan tried to read a paid article. */
    fun sendWritingNoAuthEvent(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_WRITING_NO_AUTH))
    }
}
