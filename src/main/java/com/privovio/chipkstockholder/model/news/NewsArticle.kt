package com.privovio.chipkstockholder.model.news

/**
 * 新聞文章
 *
 * @param id 文章Id
 * @param title 標題
 * @param viewCount 觀看次數
 * @param url 網址
 * @param newsTime 新聞時間
 * @param tags 標記
 * @param sourceName 來源
 * @param hasLiked 有無按讚
 * @param likeCount 按讚次數
 * @param hasViewed 有無看過
 * @param reTweetCount 轉推次數
 */
data class NewsArticle(
    val hasLiked: Boolean,
    val id: Long,
    val likeCount: Int,
    val newsTime: Long,
    val reTweetCount: Int,
    val sourceName: String,
    val tags: List<String>,
    val title: String,
    val url: String,
    val viewCount: Int,
    val hasViewed: Boolean
)
