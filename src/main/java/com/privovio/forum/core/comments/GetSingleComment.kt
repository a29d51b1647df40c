/*
 * Loads one comment by id and pairs it with its author as a DTOComment. A repository failure is
 * returned as is, and exceptions thrown while building the result become a failed Result.
 */
package com.privovio.forum.core.comments

import com.privovio.forum.core.comments.entities.Comment
import com.privovio.forum.core.comments.entities.DTOComment
import com.privovio.forum.core.repositories.comments.CommentRepository
import com.privovio.forum.core.repositories.comments.dto.CommentDTO
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser

class GetSingleComment(
    private val commentRepository: CommentRepository,
    private val userRepository: UserRepository
) {

    suspend fun execute(commentId: String): Result<Comment> {
        val comment: CommentDTO = commentRepository.getSingleComment(commentId).getOrElse { return Result.failure(it) }
        return runCatching {
            // If the user lookup fails or returns no users, DummyUser is used instead, so the
            // comment is still returned.
            val author = GetUsers(userRepository).execute(listOf(comment.authorId())).getOrNull()?.firstOrNull()
                ?: DummyUser()
            DTOComment(comment, author)
        }
    }

}
