/*
 * Builds User objects for a list of member ids by merging several repository lookups. Member data
 * and relations are required: a failure in either ends runCatching with a failed Result. Channel
 * ids, KOL ids and columnist ids are optional and fall back to empty collections when their
 * lookups fail. The output keeps the input order and skips ids that have no member data.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.DTOUser
import com.privovio.forum.core.users.entities.Relation
import com.privovio.forum.core.users.entities.User

class GetUsers constructor(
    private val repo: UserRepository
) {

    suspend fun execute(
        memberIds: List<Long>
    ): Result<List<User>> = runCatching {
        // fetch the member data; members without data are skipped below.
        val dtoMap = repo.getUsers(memberIds.toHashSet())
            .getOrThrow()
            .associateBy { it.id }
        // mapping with relationship
        val relationMap = repo.getRelationToMe(
            memberIds.toHashSet()
        )
            .getOrThrow()
        // mapping with channel ids
        val memberIdChannelMap = GetChannelIds(
            repo
        ).execute(
            memberIds
        ).getOrNull() ?: mapOf()
        // map with vip info
        val hashSetOfKols = repo.getKols().getOrNull() ?: setOf()
        val setOfColumnists = repo.getColumnistIds().getOrNull() ?: setOf()

        buildList {
            // Iterating the original list rather than the set keeps the caller's order, so a
            // repeated id yields a repeated User.
            memberIds.forEach { memberId ->

                val dto = dtoMap[memberId] ?: return@forEach
                // A member absent from the relation map gets NONE, and one absent from the channel
                // map gets channelId -1.
                val relation = relationMap[memberId] ?: Relation.NONE
                val channelId = memberIdChannelMap[memberId] ?: -1L
                val isKol = hashSetOfKols.contains(memberId)
                val isColumnist = setOfColumnists.contains(memberId)

                add(
                    DTOUser(
                        userDTO = dto,
                        relation = relation,
                        channelId = channelId,
                        isKol = isKol,
                        isColumnist = isColumnist
                    )
                )
            }
        }
    }
}
