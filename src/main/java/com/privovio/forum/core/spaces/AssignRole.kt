/*
 * Adds one role type to a space member while keeping the roles they already have. It finds the
 * role of that type in the space, reads the member's current role ids, and writes back only when
 * the role is missing.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.Role

class AssignRole(
    private val spaceRepository: SpaceRepository,
    private val getSpace: GetSpace
) {

    suspend fun execute(
        spaceId: Long,
        memberId: Long,
        targetRoleType: Role.Type
    ) = runCatching {
        val spaceWithBoard = getSpace.execute(spaceId).getOrThrow()
        val roleIdList = spaceRepository.getSpaceMemberRoleIds(spaceId, memberId).getOrThrow().toMutableList()
        val targetRole = spaceWithBoard.space().availableRoles().find { it.type() == targetRoleType }
            ?: throw Exception("Role no available: ${targetRoleType.name}")
        // If the member already holds the role, nothing is written and the role is still returned.
        if (roleIdList.contains(targetRole.id())) {
        } else {
            roleIdList.add(targetRole.id())
            // The full list is sent, old ids plus the new one. For example, [3, 5] becomes [3, 5,
            // 9].
            spaceRepository.assignRole(spaceId, memberId, roleIdList).getOrThrow()
        }
        targetRole
    }

}
