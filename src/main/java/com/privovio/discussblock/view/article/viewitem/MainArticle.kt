/*
 * Row model for the main article, built from a forum Article by flattening its author: channelId,
 * channelName, image and currentLevel become authorChannelId, authorName, authorImage and
 * authorLevel; stockTags becomes tags, and author.isFollowed becomes isFollowing.
 */
package com.privovio.discussblock.view.article.viewitem

import com.privovio.discussblock.model.usecase.forum.MentionTag
import com.privovio.discussblock.model.usecase.forum.Article as FArticle

/**
 * The article the screen is about, at its top.
 */
data class MainArticle(
    override val articleId: Long,
    override val authorChannelId: Long,
    override val authorName: String,
    override val authorImage: String,
    override val createTime: Long,
    override val content: String,
    override val contentImage: List<String>,
    override val likeCount: Int,
    override val isLiked: Boolean,
    override val authorLevel: Int,
    override val isFromUser: Boolean,
    val contentVideoUrl: String,
    val tags: List<MentionTag>,
    val replyCount: Int,
    val bookmarkCount: Int,
    val isBookmark: Boolean,
    /** The user follows the author. */
    val isFollowing: Boolean
) : Article {
    /**
     * Declared in the body, so viewType and id are left out of the data class's equals, hashCode
     * and copy parameters; copy still recomputes id from the new articleId.
     */
    override val viewType: ArticleViewType = ArticleViewType.Main
    override val id: Long = articleId

    constructor(article: FArticle) : this(
        articleId = article.articleId,
        authorChannelId = article.author.channelId,
        authorName = article.author.channelName,
        authorImage = article.author.image,
        createTime = article.createTime,
        content = article.content,
        contentImage = article.contentImage,
        likeCount = article.likeCount,
        isLiked = article.isLiked,
        authorLevel = article.author.currentLevel,
        isFromUser = article.isFromUser,
        contentVideoUrl = article.contentVideoUrl,
        tags = article.stockTags,
        replyCount = article.replyCount,
        bookmarkCount = article.bookmarkCount,
        isBookmark = article.isBookmark,
        isFollowing = article.author.isFollowed
    )
}
