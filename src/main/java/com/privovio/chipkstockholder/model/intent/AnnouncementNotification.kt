package com.privovio.chipkstockholder.model.intent

import com.google.gson.annotations.SerializedName

/**
 * 公告通知物件
 */
data class AnnouncementNotification(
    @SerializedName("announcement") val content: String?
)
