package com.privovio.publicfeature.marquee

import com.google.gson.annotations.SerializedName

/**
 * The marquee board: whether it shows, its items, its colours ("#RRGGBB") and its left icon.
 */
data class MarqueeAnnouncement(
    @SerializedName("isEnable")
    val isEnable: Boolean = false,
    @SerializedName("announcement")
    val announcement: List<Announcement> = emptyList(),
    @SerializedName("backgroundColor")
    val backgroundColor: String = "",
    @SerializedName("textColor")
    val textColor: String = "",
    @SerializedName("leftIconUrl")
    val leftIconUrl: String = ""
) {
    /**
     * One item: its text and the link it opens.
     */
    data class Announcement(
        @SerializedName("text")
        val text: String = "",
        @SerializedName("url")
        val url: String = ""
    )
}
