/*
 * Declares the member operations on groups: answering join requests, listing members, requesters
 * and those under review page by page, changing a member's position and removing a member. Calls
 * about one member take both the group id and the member id. leave, isJoinedGroup and both
 * requestJoin overloads take only the group id and name no member.
 */
package com.privovio.forum.core.repositories.groupmembers

import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.users.entities.User

/** Members of groups: joining, leaving, approving, positions. */
interface GroupMemberRepository {
    suspend fun approveRequest(groupId: Long, memberId: Long): Result<Unit>
    suspend fun declineRequest(groupId: Long, memberId: Long): Result<Unit>
    suspend fun hasJoinGroups(memberId: Long): Result<Boolean>
    /** Member ids with their positions. */
    suspend fun getMembers(groupId: Long): Pagination<Pair<Long, GroupPosition>>
    suspend fun kick(groupId: Long, memberId: Long): Result<Unit>
    suspend fun getJoinRequests(groupId: Long): Pagination<User>
    /** Member ids asking to join, with their reasons. */
    suspend fun getReviewing(groupId: Long): Pagination<Pair<Long, String>>
    suspend fun isJoinedGroup(groupId: Long): Result<Boolean>
    suspend fun leave(groupId: Long): Result<Unit>
    suspend fun requestJoin(groupId: Long, reason: String?): Result<Unit>
    /**
     * Sends a join request without a reason, next to the overload that takes a nullable reason.
     */
    suspend fun requestJoin(groupId: Long): Result<Unit>
    suspend fun setRole(groupId: Long, memberId: Long, position: GroupPosition): Result<Unit>
}
