package com.privovio.discussblock.model.usecase.forum

/**
 * 分享到 twitter 的文章資料
 */
data class TweetedArticle(
    /**
     * 此篇文章的 article id
     */
    val articleId: Long,

    /**
     * 此篇文章的 like count
     */
    val likeCount: Int,

    /**
     * 此篇文章的來源 url
     */
    val sourceUrl: String,

    /**
     * 所屬社團的 name
     */
    val channelName: String,

    /**
     * 分享文章的文字內容
     */
    val content: String,

    /**
     * 被轉推的次數
     */
    val retweetCount: Int
)
