/*
 * Wraps the repository's getOtherRole lookup as a callable use case, passing the member id
 * straight through and returning its Result of roles unchanged.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.ForumOceanRole

class GetOtherForumOceanRolesUseCase constructor(private val userRepo: UserRepository) {

    /**
     * 查詢該用戶目前所擁有的身分。
     */
    suspend operator fun invoke(memberId: Long): Result<Set<ForumOceanRole>> {
        return userRepo.getOtherRole(
            memberId = memberId
        )
    }
}
