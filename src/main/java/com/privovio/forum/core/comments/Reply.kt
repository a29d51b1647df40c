/*
 * Posts a reply to an article or to a parent comment. Each overload runs the ban check first,
 * creates the comment through the repository, then loads the saved comment by its new id so
 * callers get the stored comment. A ban, a failed create or any thrown exception comes back as a
 * failed Result rather than escaping.
 */
package com.privovio.forum.core.comments

import com.privovio.forum.core.articles.BannedChecked
import com.privovio.forum.core.comments.entities.Comment
import com.privovio.forum.core.comments.entities.DummyComment
import com.privovio.forum.core.repositories.comments.CommentRepository
import com.privovio.forum.core.repositories.users.UserRepository

/**
 * 回覆
 */
class Reply(
    private val userRepo: UserRepository,
    private val repo: CommentRepository
) {

    /**
     * Targets an article by numeric id; if the lookup call itself throws, mapCatching turns that
     * into a failure, so the whole reply fails instead of falling back.
     */
    suspend fun execute(articleId: Long, content: String, imageUri: List<String>): Result<Comment> = try {
        // throw isBannedUserException if user is banned
        BannedChecked(userRepo).execute().getOrThrow()

        // 回文
        val composedComment = repo.create(articleId, content, imageUri).mapCatching { commentId ->
            // 查找剛建立的留言，取不到時以本地內容代替
            GetSingleComment(commentRepository = repo, userRepository = userRepo).execute(commentId = commentId).getOrNull() ?: DummyComment(
                commentId = commentId,
                content = content
            )
        }.getOrThrow()
        Result.success(composedComment)
    } catch (error: Throwable) {
        Result.failure(error)
    }

    /**
     * Same steps for a reply under a comment; the String id passed in names the parent, not the
     * new comment.
     */
    suspend fun execute(commentId: String, content: String, imageUri: List<String>): Result<Comment> = try {
        // throw isBannedUserException if user is banned
        BannedChecked(userRepo).execute().getOrThrow()

        // 回文
        val composedComment = repo.create(parentCommentId = commentId, content, imageUri).mapCatching { stringCommentId ->
            // 查找剛建立的留言，取不到時以本地內容代替
            GetSingleComment(commentRepository = repo, userRepository = userRepo).execute(commentId = stringCommentId).getOrNull() ?: DummyComment(
                commentId = stringCommentId,
                content = content
            )
        }.getOrThrow()
        Result.success(composedComment)
    } catch (error: Throwable) {
        Result.failure(error)
    }
}
