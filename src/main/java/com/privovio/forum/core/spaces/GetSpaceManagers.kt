/*
 * Builds a space's manager list: it reads the manager and president ids, loads their users in one
 * batch, then looks up each id's role and pairs it with its user. Any failure along the way,
 * including one rethrown by getOrThrow, ends as a failed Result.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.ConstSpaceUser
import com.privovio.forum.core.spaces.entities.SpaceUser
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.ConstUser

/**
 * 取得空間管理員清單
 */
class GetSpaceManagers(
    private val spaceRepository: SpaceRepository,
    private val getUsers: GetUsers,
    private val getSpaceMemberRole: GetSpaceMemberRole,
) {
    suspend fun execute(
        spaceId: Long,
    ): Result<List<SpaceUser>> {
        return spaceRepository.getSpaceManagers(
            spaceId = spaceId,
        ).mapCatching { dto ->
            dto.let {
                // Managers come first and the president last, so managers [3, 5] and president 7
                // give ids [3, 5, 7] and three separate role lookups.
                val ids = it.managers + it.president
                val users = getUsers.execute(
                    memberIds = ids
                ).getOrThrow().associateBy {
                    it.id()
                }
                // Output keeps the order of ids, and an id with no loaded user still gets an entry
                // as a ConstUser holding only that id.
                ids.map { id ->
                    val user = users[id] ?: ConstUser(
                        id = id,
                    )
                    val role = getSpaceMemberRole.execute(
                        spaceId = spaceId,
                        memberId = id,
                    ).getOrThrow()
                    ConstSpaceUser(user, role)
                }
            }
        }
    }
}
