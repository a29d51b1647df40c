/*
 * Returns a pagination of User and String pairs for a group. The group-member repository's
 * getReviewing result is wrapped in ReviewingPagination together with the user repository, and
 * that wrapper is returned.
 */
package com.privovio.forum.core.groupmembers

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.groupmembers.ReviewingPagination
import com.privovio.forum.core.repositories.groupmembers.GroupMemberRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.User

class GetReviewingUsers(
    private val groupMemberRepo: GroupMemberRepository,
    private val userRepo: UserRepository
) {
    suspend fun execute(groupId: Long): Pagination<Pair<User, String>>{
        val pagination = groupMemberRepo.getReviewing(groupId)
        return ReviewingPagination(pagination, userRepo)
    }
}
