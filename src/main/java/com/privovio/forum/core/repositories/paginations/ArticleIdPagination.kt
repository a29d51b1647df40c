/*
 * Turns pages of article ids into pages of articles, trying ArticleCache before ArticleRepository
 * for each id. A failed id page is returned as is.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.ArticleRepository
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO

internal class ArticleIdPagination(
    private val original: Pagination<Long>,
    private val articleCache: ArticleCache,
    private val articleRepo: ArticleRepository
) : Pagination<ArticleDTO> {
    override suspend fun next(): Result<List<ArticleDTO>> {
        return original.next()
            .mapCatching { ids ->
                ids.mapNotNull {
                    // An id found in neither source, or whose repository call fails, is dropped.
                    // So ten ids can yield fewer than ten articles.
                    articleCache.get(it)
                        ?: articleRepo.getSingleArticle(it)
                            .getOrNull()
                }
            }
    }
}
