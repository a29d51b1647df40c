/*
 * Pages through a group's members, asking the backend for every joined position and turning each
 * answer into a memberId-to-GroupPosition pair. fetched advances by the raw page size, including
 * entries dropped later, so the offset stays aligned with the backend's list.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.variable.request.GroupPosition as RequestGroupPosition
import com.privovio.backend2.forumocean.service.api.variable.response.GroupPositionInfo
import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.pagination.Pagination

class GroupMemberPagination(
    private val forumOcean: ForumOceanWeb,
    private val groupId: Long,
    private val pageSize: Int = 20
) : Pagination<Pair<Long, GroupPosition>> {

    private var fetched = 0

    override suspend fun next(): Result<List<Pair<Long, GroupPosition>>> {
        return forumOcean.getMembers(
            groupId = groupId,
            offset = fetched,
            fetch = pageSize,
            position = GroupPosition.values().mapNotNull { position ->
                when (position) {
                    GroupPosition.NOT_JOINED -> null
                    GroupPosition.NORMAL -> RequestGroupPosition.NORMAL
                    GroupPosition.PRESIDENT -> RequestGroupPosition.PRESIDENT
                    GroupPosition.MANAGEMENT -> RequestGroupPosition.MANAGEMENT
                }
            }
        ).mapCatching { members ->
            fetched += members.size
            // Members lacking an id or a position are skipped, so a page may hold fewer pairs than
            // pageSize even mid-list.
            members.mapNotNull { member ->
                val memberId = member.memberId ?: return@mapNotNull null
                val position = member.position ?: return@mapNotNull null
                memberId to position.module()
            }
        }
    }

    /**
     * NON_MEMBER and VISITOR both collapse to NOT_JOINED, and the other values map one to one.
     */
    private fun GroupPositionInfo.module(): GroupPosition {
        return when (this) {
            GroupPositionInfo.NORMAL -> GroupPosition.NORMAL
            GroupPositionInfo.MANAGEMENT -> GroupPosition.MANAGEMENT
            GroupPositionInfo.PRESIDENT -> GroupPosition.PRESIDENT
            GroupPositionInfo.NON_MEMBER, GroupPositionInfo.VISITOR -> GroupPosition.NOT_JOINED
        }
    }
}
