/*
 * Pages through a group's pending join approvals and turns each page into User objects. next()
 * asks for a page at the saved offset, looks up the members by id, and moves the offset on by the
 * number of approvals received. getState and restoreState save and reload that offset as text.
 */
package com.privovio.forum.core.repositories.groupmembers

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.group.getapprovals.GroupPendingApproval
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser
import com.privovio.forum.core.users.entities.User

/**
 * 待審核成員名單
 */
internal class JoinRequestingPagination(
    private val userRepo: UserRepository,
    private val forumOcean: ForumOceanWeb,
    private val groupId: Long,
    private val pageSize: Int = 20,
) : Pagination<User>,
    Pagination.Smart<User> {

    /**
     * Offset for the next request: the number of approvals received so far, not the number of
     * users resolved.
     */
    private var fetched: Int = 0

    override suspend fun next(): Result<List<User>> {
        val pendingApprovalResult = forumOcean.getApprovals(
            offset = fetched,
            fetch = pageSize,
            groupId = groupId
        )

        if (pendingApprovalResult.isFailure) {
            return Result.failure(pendingApprovalResult.exceptionOrNull()!!)
        }

        return runCatching {
            val pendingApprovals: List<GroupPendingApproval> = pendingApprovalResult.getOrThrow()
            // Approvals without a memberId are left out of the lookup but still appear in the
            // result below, as DummyUser.
            val userIds = pendingApprovals.mapNotNull { it.memberId }

            //取得user資料, 失敗則用dummy user
            val usersResult = GetUsers(userRepo).execute(userIds)
            // If the user lookup fails, this map is empty, so every entry becomes a DummyUser
            // instead of the page failing.
            val users = usersResult.getOrNull()
                .orEmpty()
                .associateBy { it.id() }

            // For example, pages of 20 and then 7 give 27. An empty page leaves the offset
            // unchanged.
            fetched += pendingApprovals.size

            // The result keeps the size and order of the approvals, one User for each approval.
            return Result.success(pendingApprovals.map {
                users[it.memberId] ?: DummyUser()
            })
        }
    }

    override fun getState(): String = fetched.toString()

    override fun restoreState(string: String) {
        // Text that is not a number resets the offset to 0, so paging starts again from the first
        // page.
        fetched = string.toIntOrNull() ?: 0
    }
}
