/*
 * Wraps whatever repo.getMyGroups returns in DTOGroupPagination as a Pagination of Group; there is
 * no runCatching here, so any exception propagates to the caller.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.groups.entities.Group
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.groups.DTOGroupPagination
import com.privovio.forum.core.repositories.groups.GroupRepository

class GetMyGroups(
    private val repo: GroupRepository
) {
    suspend fun execute(): Pagination<Group> {
        return DTOGroupPagination(repo.getMyGroups())
    }
}
