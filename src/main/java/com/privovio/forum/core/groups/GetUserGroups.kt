/*
 * Asks the repository for a member's groups filtered by the given positions and wraps the answer
 * in DTOGroupPagination as a Pagination of Group.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.groups.entities.Group
import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.groups.DTOGroupPagination
import com.privovio.forum.core.repositories.groups.GroupRepository

class GetUserGroups(
    private val groupRepository: GroupRepository
) {
    suspend fun execute(
        memberId: Long,
        positions: List<GroupPosition> = listOf(
            GroupPosition.NORMAL,
            GroupPosition.MANAGEMENT,
            GroupPosition.PRESIDENT
        )
    ): Pagination<Group> {
        return DTOGroupPagination(
            groupRepository.getGroups(
                memberId = memberId,
                positions = positions
            )
        )
    }
}
