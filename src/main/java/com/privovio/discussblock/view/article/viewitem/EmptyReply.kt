package com.privovio.discussblock.view.article.viewitem

/**
 * The row shown in place of replies when there are none.
 */
object EmptyReply : ArticleListItem {
    private const val EMPTY_REPLY_ID = -2L

    override val viewType: ArticleViewType
        get() = ArticleViewType.EmptyReply

    override val id: Long
        get() = EMPTY_REPLY_ID
}
