/*
 * Reply outcome. newArticleId is null when not given.
 */
package com.privovio.discussblock.model.usecase.forum.replyarticle

data class UseCaseReplyArticleResult(
    val newArticleId: Long? = null,
)
