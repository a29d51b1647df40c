/*
 * Lists the spaces a member belongs to, filtered by role type, and wraps each repository record in
 * a DTOSpace.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.spaces.entities.DTOSpace
import com.privovio.forum.core.spaces.entities.Role
import com.privovio.forum.core.spaces.entities.Space

/**
 * 取得會員有加入的空間
 */
class GetSpaces(
    private val spaceRepository: SpaceRepository,
) {
    suspend fun execute(
        memberId: Long,
        roleTypes: List<Role.Type> = Role.Type.values().filter {
            it != Role.Type.NON_MEMBER
        }.toList(),
    ): Result<List<Space>> {
        return spaceRepository.getSpacesByMember(
            id = memberId,
            roleTypes = roleTypes,
        ).mapCatching { dtoList ->
            dtoList.map { dto ->
                DTOSpace(dto)
            }
        }
    }
}
