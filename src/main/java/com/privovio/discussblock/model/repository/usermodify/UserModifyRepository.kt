package com.privovio.discussblock.model.repository.usermodify

/**
 * Responsible for access channel or article data modify behavior data
 */
interface UserModifyRepository {
    /**
     * Each setter replaces one entry; this returns the full current state of every map.
     */
    fun getModifyData(): ModifyData

    fun setChannelFollowState(channelId: Long, isFollow: Boolean)

    fun setArticleBookmarkState(articleId: Long, isBookmark: Boolean)

    fun setArticleLikeState(articleId: Long, isLike: Boolean)

    /**
     * Deletion can only be recorded, never undone.
     */
    fun setArticleDelete(articleId: Long)

    fun setArticleReplyCount(articleId: Long, nowCount: Int)
}
