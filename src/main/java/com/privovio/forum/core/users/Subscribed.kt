/*
 * Forwards a member id to the user repository's subscribed call, returning its Result unchanged.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.users.UserRepository

class Subscribed(
    private val articleRepo: ArticleRepository,
    private val userRepository: UserRepository
) {

    suspend fun execute(memberId: Long): Result<Unit> {
        return userRepository.subscribed(memberId)
    }

}
