package com.privovio.discussblock.view.article.viewitem

/**
 * A row of the article screen that shows an article (the main article or a reply).
 */
interface Article : ArticleListItem {
    val articleId: Long
    val authorChannelId: Long
    val authorName: String
    val authorImage: String
    /** Creation time, in seconds. */
    val createTime: Long
    val content: String
    val contentImage: List<String>
    val likeCount: Int
    val isLiked: Boolean
    val authorLevel: Int
    val isFromUser: Boolean
}
