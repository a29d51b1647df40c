/*
 * Fetches a member's exchange counter and wraps it in DTOExchangeCounter; a repository failure or
 * an exception while wrapping comes back as a failed Result.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.articles.entities.DTOExchangeCounter
import com.privovio.forum.core.articles.entities.ExchangeCounter
import com.privovio.forum.core.repositories.articles.ArticleRepository

class GetExchangeCount(
    private val articleRepo: ArticleRepository
) {
    suspend fun execute(memberId: Long): Result<ExchangeCounter> =
        articleRepo.getExchangeCounter(memberId).mapCatching {
            DTOExchangeCounter(it)
        }
}
