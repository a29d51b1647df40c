/*
 * Wraps another article pagination and drops reported articles from each page it returns, passing
 * failures from that pagination through unchanged.
 */
package com.privovio.forum.core.pagination.articles

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.pagination.Pagination

/**
 * Ignoring reported articles, keeping only none state ones
 */
class NoneStatePagination<T : Article>(
    private val original: Pagination<T>
) : Pagination<T> {
    override suspend fun next(): Result<List<T>> {
        return original.next().fold(
            onSuccess = { articles ->
                runCatching {
                    // Page order is kept; a page where every article is reported yields an empty
                    // list, not a failure.
                    articles.filterNot(Article::isReported)
                }
            },
            onFailure = { Result.failure(it) }
        )
    }
}
