/*
 * Fetches the comments at given indexes under an article or a comment and attaches each comment's
 * author. The repository lookup runs first; one GetUsers call then loads the authors of all
 * fetched comments, matched by id.
 */
package com.privovio.forum.core.comments

import com.privovio.forum.core.comments.entities.Comment
import com.privovio.forum.core.comments.entities.DTOComment
import com.privovio.forum.core.repositories.comments.CommentRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.repositories.users.UserRepository

class GetCommentsByIndex(
    private val userRepo: UserRepository,
    private val commentRepo: CommentRepository
) {
    suspend fun execute(articleId: Long, ids: List<Long>): Result<List<Comment>> {
        // The non-local return in getOrElse exits execute with the repository's failure, so the
        // user lookup never runs in that case.
        return commentRepo
                .getCommentsByIndex(articleId, ids)
                .getOrElse { return Result.failure(it) }
                .let { comments ->
                    runCatching {
                        // A failed user lookup becomes an empty list. For authors 1 and 2 with
                        // only user 1 found, the second comment gets DummyUser(). runCatching
                        // turns any exception thrown here into a failed Result.
                        GetUsers(userRepo).execute(comments.map { it.authorId() }).getOrNull().let { users ->
                            (users ?: emptyList())
                                .associateBy { it.id() }
                                .let { userMap ->
                                    comments.map { DTOComment(it, userMap[it.authorId()] ?: DummyUser()) }
                                }
                        }
                    }
                }
    }
    /**
     * This overload follows the same flow as the article overload, keyed by a string comment id.
     */
    suspend fun execute(commentId: String, ids: List<Long>): Result<List<Comment>> {
        return commentRepo
            .getCommentsByIndex(commentId, ids)
            .getOrElse { return Result.failure(it) }
            .let { comments ->
                runCatching {
                    GetUsers(userRepo).execute(comments.map { it.authorId() }).getOrNull().let { users ->
                        (users ?: emptyList())
                            .associateBy { it.id() }
                            .let { userMap ->
                                comments.map { DTOComment(it, userMap[it.authorId()] ?: DummyUser()) }
                            }
                    }
                }
            }
    }
}
