/*
 * Passes a member's following ids straight through from the repository, returning its Result
 * unchanged.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository

class GetFollowingUserIds(
    private val repo: UserRepository
) {
    suspend fun execute(memberId: Long): Result<List<Long>> {
        return repo.getFollowingIds(memberId)
    }
}
