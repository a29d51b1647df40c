/*
 * Forwards the given article id to the repository's interest call and returns its Result
 * unchanged.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.repositories.articles.ArticleRepository

class InterestedToQuestion(
    private val repo: ArticleRepository
) {

    suspend fun execute(
        id: Long
    ): Result<Unit> {
        return repo.interest(id = id)
    }
}
