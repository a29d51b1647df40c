package com.privovio.discussblock.model.repository.usermodify

/**
 * Locally recorded user modifications of channels and articles
 */
data class ModifyData(
    val channelFollowState: Map<Long, Boolean>,
    val articleBookmarkState: Map<Long, Boolean>,
    val articleLikeState: Map<Long, Boolean>,
    val articleDeleteState: Map<Long, Boolean>,
    val articleReplyCountState: Map<Long, Int>
)
