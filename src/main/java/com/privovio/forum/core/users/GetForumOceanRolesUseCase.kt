/*
 * Returns the repository's role set through invoke, so callers can call the use case like a
 * function.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.ForumOceanRole

class GetForumOceanRolesUseCase(private val userRepo: UserRepository) {

	suspend operator fun invoke(): Result<Set<ForumOceanRole>> {
		return userRepo.getRole()
	}
}
