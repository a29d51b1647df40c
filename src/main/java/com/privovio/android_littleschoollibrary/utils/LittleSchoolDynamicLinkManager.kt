/*
 * Singleton that asks LittleSchoolDynamicLinkHelper for a short share link for a course or a unit.
 * When the link arrives, it opens the system share chooser with the title and the link as plain
 * text. A ShareCallback holds the activity until the helper calls back. On failure or a null link
 * nothing is shown, and failures are only logged.
 */
package com.privovio.android_littleschoollibrary.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.privovio.integration.R

/**
 * 建立課程/單元的分享連結, 並以系統分享畫面分享出去
 */
class LittleSchoolDynamicLinkManager private constructor() {

    companion object {
        private const val TAG = "LittleSchoolDynamicLink"

        private val INSTANCE: LittleSchoolDynamicLinkManager by lazy { LittleSchoolDynamicLinkManager() }

        fun getInstance(): LittleSchoolDynamicLinkManager = INSTANCE
    }

    /** 分享課程 */
    fun createShareCourseDynamicLink(activity: Activity, rootName: String, rootTitle: String, rootDescription: String) {
        // The course title becomes the share subject and the first line of the text.
        LittleSchoolDynamicLinkHelper.instance.createShareCourseDynamicLink(
            rootName, rootTitle, rootDescription, ShareCallback(activity, rootTitle)
        )
    }

    /** 分享單元 */
    fun createShareUnitDynamicLink(activity: Activity, rootName: String, courseId: Int, courseName: String) {
        // For units, the unit name rather than the course name becomes the share title.
        LittleSchoolDynamicLinkHelper.instance.createShareUnitDynamicLink(
            rootName, courseId, courseName, ShareCallback(activity, courseName)
        )
    }

    /**
     * Keeps a reference to the activity until the callback fires, and starts the chooser from that
     * same activity.
     */
    private class ShareCallback(private val activity: Activity, private val title: String) : ShortDynamicLinkCallback {
        override fun onSuccess(shortLink: Uri?) {
            // A null link ends the share silently with no message to the user.
            shortLink ?: return
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, "$title\n$shortLink")
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.littleschoollibrary_share_text)))
        }

        override fun onFailure(exception: Exception) {
            // Only logged, so the user gets no feedback when link creation fails.
            Log.w(TAG, "share link failed", exception)
        }
    }
}
