/*
 * Deletes a comment by its id and returns the repository's Result unchanged.
 */
package com.privovio.forum.core.comments

import com.privovio.forum.core.repositories.comments.CommentRepository

class DeleteComment(private val repo: CommentRepository) {
    suspend fun execute(commentId: String): Result<Unit> {
        return repo.delete(commentId)
    }
}
