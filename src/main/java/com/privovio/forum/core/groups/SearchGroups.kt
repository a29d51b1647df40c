/*
 * Searches groups by keyword through the group repository and returns the results as a Pagination
 * of Group.
 */
package com.privovio.forum.core.groups

import com.privovio.forum.core.groups.entities.Group
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.groups.DTOGroupPagination
import com.privovio.forum.core.repositories.groups.GroupRepository

class SearchGroups(private val repo: GroupRepository) {
    suspend fun execute(keyword: String?): Pagination<Group> {
        // A null keyword becomes an empty string, so the repository search always gets a non-null
        // value.
        val pagination = repo.search(keyword.orEmpty())
        // The repository's pagination is wrapped in DTOGroupPagination to produce the returned
        // type.
        return DTOGroupPagination(pagination)
    }
}
