/*
 * Wraps a reaction-DTO pagination so each page comes back as Reaction entities, fetching all of a
 * page's authors in one GetUsers call and matching them to reactions by id.
 */
package com.privovio.forum.core.pagination.reactions

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.reactions.entities.Reaction
import com.privovio.forum.core.reactions.entities.ReactionImpl
import com.privovio.forum.core.repositories.reactions.dto.ReactionDTO
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser

internal class DTOReactionPagination(
    private val userRepo: UserRepository,
    private val original: Pagination<ReactionDTO>,
) : Pagination<Reaction> {

    override suspend fun next(): Result<List<Reaction>> {
        // A failed page passes through unchanged, but a failed user lookup does not fail the page;
        // it leaves every reaction with a DummyUser author.
        return original.next().mapCatching { pagedList ->
            val users = GetUsers(userRepo).execute(pagedList.map { it.authorId() })
                .getOrNull().orEmpty()
                .associateBy { it.id() }

            pagedList.map { reactionDTO ->
                ReactionImpl(reactionDTO, users[reactionDTO.authorId()] ?: DummyUser())
            }
        }
    }
}
