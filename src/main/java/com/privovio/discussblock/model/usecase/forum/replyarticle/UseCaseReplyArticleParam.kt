/*
 * Input for one reply. stockId and isUseClubToReply may be null, and images may be empty.
 */
package com.privovio.discussblock.model.usecase.forum.replyarticle

import java.io.File

data class UseCaseReplyArticleParam(
    val stockId: String?,
    val articleId: Long,
    val content: String,
    val images: List<File>,
    val isUseClubToReply: Boolean?,
)
