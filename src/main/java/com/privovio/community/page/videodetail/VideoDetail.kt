package com.privovio.community.page.videodetail

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The video a [VideoDetailActivity] plays. */
sealed class VideoDetail : Parcelable {

    /** A video of the app's media service, played on its player page. */
    @Parcelize
    data class CMoneyVideo(val id: Long) : VideoDetail()

    /** A YouTube video, played in an embedded player. */
    @Parcelize
    data class YoutubeVideo(val videoId: String) : VideoDetail() {
        val id: String
            get() = videoId
    }
}
