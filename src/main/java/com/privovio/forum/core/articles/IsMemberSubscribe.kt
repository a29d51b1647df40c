/*
 * Asks the article repository whether the member with the given id is subscribed, passing its
 * Result straight back.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.repositories.articles.ArticleRepository

class IsMemberSubscribe(
    private val articleRepo: ArticleRepository
) {

    suspend fun execute(memberId: Long): Result<Boolean> {
        return articleRepo.isMemberSubscribe(memberId)
    }
}
