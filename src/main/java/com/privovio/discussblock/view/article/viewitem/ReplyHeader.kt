/*
 * Heads the reply list with a reply count; every instance shares id -1 and the ReplyHeader view
 * type.
 */
package com.privovio.discussblock.view.article.viewitem

data class ReplyHeader(
    val replyCount: Int
) : ArticleListItem {
    override val viewType: ArticleViewType
        get() = ArticleViewType.ReplyHeader
    override val id: Long
        get() = REPLY_HEADER_ID

    companion object {
        private const val REPLY_HEADER_ID = -1L
    }
}
