/*
 * Builds a paged comment listing for either an article or a comment. The repository's pagination
 * is wrapped in DTOCommentPagination, which also gets the user repository, and that is wrapped in
 * NoneStateCommentPagination, which is returned as Pagination<Comment>.
 */
package com.privovio.forum.core.comments

import com.privovio.forum.core.comments.entities.Comment
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.comments.DTOCommentPagination
import com.privovio.forum.core.pagination.comments.NoneStateCommentPagination
import com.privovio.forum.core.repositories.comments.CommentRepository
import com.privovio.forum.core.repositories.users.UserRepository

class GetArticleComments(
    private val userRepo: UserRepository,
    private val repo: CommentRepository
) {

    suspend fun execute(articleId: Long, asc: Boolean = false): Pagination<Comment> {
        return repo.getComments(articleId, asc).let {
            DTOCommentPagination(it, userRepo)
        }.let {
            NoneStateCommentPagination(it)
        }
    }

    /**
     * This overload wraps the same way as the article overload but looks comments up by a string
     * comment id; asc defaults to false.
     */
    suspend fun execute(commentId: String, asc: Boolean = false): Pagination<Comment> {
        return repo.getComments(commentId, asc).let {
            DTOCommentPagination(it, userRepo)
        }.let {
            NoneStateCommentPagination(it)
        }
    }
}
