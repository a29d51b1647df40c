/*
 * Inputs for one reply; the repository defaults a null stockId and a null isUseClubToReply.
 */
package com.privovio.discussblock.model.repository.forum.replyarticle

import java.io.File

data class RepoReplyArticleParam(
    val stockId: String?,
    val articleId: Long,
    val content: String,
    val images: List<File>,
    val isUseClubToReply: Boolean?
)
