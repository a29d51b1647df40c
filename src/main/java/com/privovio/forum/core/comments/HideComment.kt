/*
 * Hides a comment by passing its id to the comment repository and returning that Result unchanged.
 */
package com.privovio.forum.core.comments

import com.privovio.forum.core.repositories.comments.CommentRepository

/**
 * 隱藏評論
 */
class HideComment(
    private val repo: CommentRepository,
) {
    suspend fun execute(
        commentId: String,
    ): Result<Unit> {
        return repo.hideComment(commentId = commentId)
    }
}
