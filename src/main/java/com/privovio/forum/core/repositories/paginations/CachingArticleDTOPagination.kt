/*
 * Wraps another article pagination so that each page's articles are stored in the article cache
 * and only their ids are passed on. The same ids are also appended, in page order, to the
 * caller-supplied cachedIds list.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO

class CachingArticleDTOPagination(
    private val pagination: Pagination<ArticleDTO>,
    private val cachedIds: MutableList<Long>,
    private val articleCache: ArticleCache
) : Pagination<Long> {
    override suspend fun next(): Result<List<Long>> {
        return pagination.next().mapCatching { dtoList ->
            val ids = mutableListOf<Long>()
            dtoList.forEach { dto ->
                ids.add(dto.id())
                articleCache.insert(dto)
            }
            // This runs only after every dto in the page has been inserted into the cache. An
            // exception inside mapCatching turns the result into a failure and skips it.
            cachedIds.addAll(ids)
            ids
        }
    }
}
