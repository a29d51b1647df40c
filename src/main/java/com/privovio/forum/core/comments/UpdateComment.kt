/*
 * Edits a comment's text by forwarding the article id, commentIndex and new content, in that
 * order, to the repository and returning its Result.
 */
package com.privovio.forum.core.comments

import com.privovio.forum.core.repositories.comments.CommentRepository

/**
 * 編輯留言
 */
class UpdateComment(
    private val repo: CommentRepository,
) {
    suspend fun execute(
        articleId: Long,
        commentIndex: Long,
        content: String,
    ): Result<Unit> {
        return repo.update(
            articleId,
            commentIndex,
            content
        )
    }
}
