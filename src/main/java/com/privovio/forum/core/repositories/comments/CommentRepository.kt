/*
 * Declares the comment operations, with most of them overloaded by key type: a Long article id
 * works on an article's comments, and a String comment id works on a single comment or the
 * comments under it. Reads either page through a Pagination in ascending or descending order, or
 * fetch chosen comments by index. Writes give a Result. WrappedCommentRepository forwards each of
 * the eleven members to the wrapped repository, so a subclass that overrides one call still has
 * every other call forwarded.
 */
package com.privovio.forum.core.repositories.comments

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.comments.dto.CommentDTO

/** Comments of articles and replies to comments. */
interface CommentRepository {
    suspend fun getSingleComment(commentId: String): Result<CommentDTO>
    /**
     * Gives a Pagination rather than a Result, so a failure shows up while paging and not when
     * this returns; asc sets the order.
     */
    suspend fun getComments(articleId: Long, asc: Boolean): Pagination<CommentDTO>
    suspend fun getComments(commentId: String, asc: Boolean): Pagination<CommentDTO>
    /**
     * Fetches only the comments at the given indexes, the same kind of key that
     * CommentDTO.commentIndex returns.
     */
    suspend fun getCommentsByIndex(articleId: Long, commentIndices: List<Long>): Result<List<CommentDTO>>
    suspend fun getCommentsByIndex(commentId: String, commentIndices: List<Long>): Result<List<CommentDTO>>
    /** Gives the new comment's id. */
    suspend fun create(articleId: Long, content: String, imageUris: List<String>): Result<String>
    /**
     * Works like the article overload, but the new comment goes under the comment with
     * parentCommentId.
     */
    suspend fun create(parentCommentId: String, content: String, imageUris: List<String>): Result<String>
    /**
     * Finds the comment by its article and index, not by the String id that delete and the hide
     * calls take.
     */
    suspend fun update(articleId: Long, commentIndex: Long, content: String): Result<Unit>
    suspend fun delete(commentId: String): Result<Unit>
    suspend fun hideComment(commentId: String): Result<Unit>
    suspend fun unHideComment(commentId: String): Result<Unit>
}

/** A [CommentRepository] passing every call to [repo]; subclasses change what they need. */
open class WrappedCommentRepository(private val repo: CommentRepository) : CommentRepository {
    /**
     * Each override hands its arguments unchanged to repo and returns repo's result as is.
     */
    override suspend fun getSingleComment(commentId: String) = repo.getSingleComment(commentId)
    override suspend fun getComments(articleId: Long, asc: Boolean) = repo.getComments(articleId, asc)
    override suspend fun getComments(commentId: String, asc: Boolean) = repo.getComments(commentId, asc)
    override suspend fun getCommentsByIndex(articleId: Long, commentIndices: List<Long>) =
        repo.getCommentsByIndex(articleId, commentIndices)
    override suspend fun getCommentsByIndex(commentId: String, commentIndices: List<Long>) =
        repo.getCommentsByIndex(commentId, commentIndices)
    override suspend fun create(articleId: Long, content: String, imageUris: List<String>) =
        repo.create(articleId, content, imageUris)
    override suspend fun create(parentCommentId: String, content: String, imageUris: List<String>) =
        repo.create(parentCommentId, content, imageUris)
    override suspend fun update(articleId: Long, commentIndex: Long, content: String) =
        repo.update(articleId, commentIndex, content)
    override suspend fun delete(commentId: String) = repo.delete(commentId)
    override suspend fun hideComment(commentId: String) = repo.hideComment(commentId)
    override suspend fun unHideComment(commentId: String) = repo.unHideComment(commentId)
}
