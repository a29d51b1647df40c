package com.privovio.forum.core.repositories.groupmembers

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.variable.request.GroupPosition as Backend2GroupPosition
import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.paginations.ForumOceanFailurePagination
import com.privovio.forum.core.repositories.paginations.GetReviewingPagination
import com.privovio.forum.core.repositories.paginations.GroupMemberPagination
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.User

class ForumOceanGroupMemberRepository(
    private val userRepo: UserRepository,
    private val forumOcean: ForumOceanWeb,
) : GroupMemberRepository {
    /**
     * Approving and declining use the same approval call and differ only in the flag.
     */
    override suspend fun approveRequest(groupId: Long, memberId: Long): Result<Unit> =
        forumOcean.approval(
            groupId = groupId,
            memberId = memberId,
            isAgree = true
        ).backend2ExceptionParsed()

    override suspend fun declineRequest(groupId: Long, memberId: Long): Result<Unit> =
        forumOcean.approval(
            groupId = groupId,
            memberId = memberId,
            isAgree = false
        ).backend2ExceptionParsed()

    /**
     * getOrThrow rethrows the call's failure inside runCatching, so it stays a failure for
     * backend2ExceptionParsed. A missing isJoin counts as not joined.
     */
    override suspend fun hasJoinGroups(memberId: Long): Result<Boolean> =
        forumOcean.getMemberJoinAnyGroups(memberId = memberId)
            .runCatching { getOrThrow().isJoin ?: false }
            .backend2ExceptionParsed()

    override suspend fun getMembers(groupId: Long): Pagination<Pair<Long, GroupPosition>> =
        ForumOceanFailurePagination(
            GroupMemberPagination(
                groupId = groupId,
                forumOcean = forumOcean
            )
        )

    override suspend fun kick(groupId: Long, memberId: Long): Result<Unit> =
        forumOcean.kick(
            groupId = groupId,
            memberId = memberId
        ).backend2ExceptionParsed()

    override suspend fun getJoinRequests(groupId: Long): Pagination<User> =
        ForumOceanFailurePagination(
            JoinRequestingPagination(
                userRepo = userRepo,
                groupId = groupId,
                forumOcean = forumOcean
            )
        )

    override suspend fun getReviewing(groupId: Long): Pagination<Pair<Long, String>> =
        ForumOceanFailurePagination(
            GetReviewingPagination(
                groupId = groupId,
                forumOcean = forumOcean
            )
        )

    /**
     * Reads every group the current user holds in any position, starting at offset 0 with no
     * practical count limit, then checks whether groupId is among them. A null id becomes -1,
     * which matches only when groupId is -1 too.
     */
    override suspend fun isJoinedGroup(groupId: Long): Result<Boolean> = forumOcean.getGroupsByPosition(
        groupId,
        0,
        Int.MAX_VALUE,
        Backend2GroupPosition.values().asList()
    ).runCatching { getOrThrow().map { response -> response.id ?: -1L } }
        .map { groupIds -> groupIds.contains(groupId) }
        .backend2ExceptionParsed()

    override suspend fun leave(groupId: Long): Result<Unit> =
        forumOcean.leave(groupId = groupId).backend2ExceptionParsed()

    /**
     * The optional reason goes as the request body. The overload below sends none.
     */
    override suspend fun requestJoin(
        groupId: Long,
        reason: String?
    ): Result<Unit> = forumOcean.join(
        groupId = groupId,
        reason = reason.orEmpty()
    ).backend2ExceptionParsed()

    override suspend fun requestJoin(groupId: Long): Result<Unit> =
        forumOcean.join(groupId = groupId).backend2ExceptionParsed()

    override suspend fun setRole(
        groupId: Long,
        memberId: Long,
        position: GroupPosition
    ): Result<Unit> = forumOcean.changeGroupMemberPosition(
        groupId = groupId,
        memberId = memberId,
        position = when (position) {
            // The backend has no "not joined" position here, so NOT_JOINED is sent as NORMAL.
            // Setting a member to NOT_JOINED therefore does not remove them; kick does that.
            GroupPosition.NOT_JOINED -> Backend2GroupPosition.NORMAL
            GroupPosition.NORMAL -> Backend2GroupPosition.NORMAL
            GroupPosition.PRESIDENT -> Backend2GroupPosition.PRESIDENT
            GroupPosition.MANAGEMENT -> Backend2GroupPosition.MANAGEMENT
        }
    ).backend2ExceptionParsed()
}
