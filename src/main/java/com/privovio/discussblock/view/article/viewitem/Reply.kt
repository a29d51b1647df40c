/*
 * Represents one reply as an item in the article view, built either from explicit fields or from
 * the forum model's reply, and tagged with the Reply view type.
 */
package com.privovio.discussblock.view.article.viewitem

import com.privovio.discussblock.model.usecase.forum.Article as FArticle

data class Reply(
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
) : Article {
    override val viewType: ArticleViewType = ArticleViewType.Reply
    /**
     * The item id reuses the article id, so two replies with the same article id share an id.
     */
    override val id: Long = articleId

    /**
     * A null reply, or one with a null author, falls back to 0, empty strings, an empty list and
     * false.
     */
    constructor(reply: FArticle.Reply?) : this(
        articleId = reply?.articleId ?: 0,
        authorChannelId = reply?.author?.channelId ?: 0,
        authorName = reply?.author?.channelName ?: "",
        authorImage = reply?.author?.image ?: "",
        createTime = reply?.createTime ?: 0,
        content = reply?.content ?: "",
        contentImage = reply?.contentImage ?: listOf(),
        likeCount = reply?.likeCount ?: 0,
        isLiked = reply?.isLiked ?: false,
        authorLevel = reply?.author?.currentLevel ?: 0,
        isFromUser = reply?.isFromUser ?: false
    )
}
