/*
 * Turns each page of comment DTOs into comments that carry their author. Each page comes from the
 * wrapped pagination, all its authors are looked up in one GetUsers batch, and each DTO is paired
 * with its matching user. Failures from the wrapped page pass through as they are.
 */
package com.privovio.forum.core.pagination.comments

import com.privovio.forum.core.comments.entities.Comment
import com.privovio.forum.core.comments.entities.DTOComment
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.comments.dto.CommentDTO
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.User

/**
 * Transform [CommentDTO] to [DTOComment] with its author.
 */
class DTOCommentPagination(
    private val original: Pagination<CommentDTO>,
    private val userRepository: UserRepository
) : Pagination<Comment> {
    override suspend fun next(): Result<List<Comment>> {
        return original.next().fold(
            onSuccess = { commentsDTO ->
                runCatching {
                    // Ids are passed in page order with duplicates included; associateBy keeps the
                    // last user returned for any repeated id.
                    val authorIds = commentsDTO.map(CommentDTO::authorId)
                    // A failed user lookup falls back to DummyUser for every author
                    val users = GetUsers(userRepository).execute(authorIds)
                        .getOrNull()
                        .orEmpty()
                        .associateBy(User::id)

                    // Output keeps the page's order and size. For authors A, B, A where only A is
                    // found, three comments come back and B's gets a DummyUser.
                    commentsDTO.map { commentDTO ->
                        DTOComment(
                            commentDTO = commentDTO,
                            author = users[commentDTO.authorId()] ?: DummyUser()
                        )
                    }
                }
            },
            onFailure = { Result.failure(it) }
        )
    }
}
