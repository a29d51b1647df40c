package com.privovio.community.variable.video

import java.util.Calendar

/**
 * YouTube 影片資料
 * @param youtubeVideoId 影片id
 * @param title 影片標題
 * @param pubDate 發布日期
 * @param authorName 作者名字
 * @param thumbnailUrl 縮圖網址
 * @param viewCount 觀看次數
 */
data class YoutubeVideo(
    val youtubeVideoId: String,
    val title: String,
    val pubDate: Calendar,
    val authorName: String,
    val thumbnailUrl: String,
    val viewCount: Int
)
