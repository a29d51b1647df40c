/*
 * Wraps a GroupDTO pagination and turns each page it returns into Group entities, passing a failed
 * page through unchanged.
 */
package com.privovio.forum.core.pagination.groups

import com.privovio.forum.core.groups.entities.DTOGroup
import com.privovio.forum.core.groups.entities.Group
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.groups.GroupDTO

/**
 * [Group] object of [Pagination] interface implementation.
 */
internal class DTOGroupPagination(
    private val pagination: Pagination<GroupDTO>
) : Pagination<Group> {
    override suspend fun next(): Result<List<Group>> {
        // mapCatching also turns an exception thrown while wrapping a DTO into a failed Result.
        return pagination.next().mapCatching { dtos ->
            dtos.map {
                DTOGroup(
                    dto = it
                )
            }
        }
    }
}
