/*
 * Stores a YouTube video with its publish time as epoch milliseconds and turns it into a
 * YoutubeVideo, rebuilding the time as a Calendar.
 */
package com.privovio.community.source.local.youtubevideo

import com.privovio.community.variable.video.YoutubeVideo
import java.util.Calendar
import java.util.Locale

internal data class YoutubeVideoLocal (
    val id: String,
    val title: String,
    val pubTimeMillis: Long,
    val authorName: String,
    val thumbnailUrl: String,
    val viewCount: Int
) {

    fun toVideo(): YoutubeVideo {
        val cal = timeMillisToCal(pubTimeMillis)
        return YoutubeVideo(
            id,
            title,
            cal,
            authorName,
            thumbnailUrl,
            viewCount
        )
    }

    private fun timeMillisToCal(timeMillis: Long): Calendar {
        // Each call makes a new Calendar, so no two videos share one; the locale is set, but the
        // time zone stays the device default.
        val cal = Calendar.getInstance(Locale.TAIWAN)
        cal.timeInMillis = timeMillis
        return cal
    }
}
