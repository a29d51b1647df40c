/*
 * Resolves a member's role in a space by matching the member's role ids from the repository
 * against the space's available roles. The space is loaded again on every call.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.Role
import com.privovio.forum.core.spaces.extensions.actualRole

/**
 * 取得該會員在此空間裡的角色權限
 */
class GetSpaceMemberRole(
    private val spaceRepository: SpaceRepository,
    private val getSpace: GetSpace,
) {
    suspend fun execute(
        spaceId: Long,
        memberId: Long,
    ): Result<Role> {
        return spaceRepository.getSpaceMemberRoleIds(
            spaceId = spaceId,
            memberId = memberId,
        ).mapCatching { idList ->
            val roleMap = getSpace.execute(
                spaceId = spaceId,
            ).getOrThrow().space().availableRoles().associateBy {
                it.id()
            }
            // Role ids not in the space's availableRoles are dropped.
            val roles = idList.mapNotNull {
                roleMap[it]
            }
            // The matched roles, which may be none, go to actualRole, and its result is the Role
            // returned.
            actualRole(roles)
        }
    }
}
