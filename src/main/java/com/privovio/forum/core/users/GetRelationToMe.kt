/*
 * Resolves each given member's relation to the current user through a single repository call.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.Relation

class GetRelationToMe constructor(
    private val repo: UserRepository
) {

    /**
     * Duplicate ids collapse when converted to a set, so each member is looked up once.
     */
    suspend fun execute(
        ids: List<Long>
    ): Result<Map<Long, Relation>> = repo.getRelationToMe(ids.toHashSet())
}
