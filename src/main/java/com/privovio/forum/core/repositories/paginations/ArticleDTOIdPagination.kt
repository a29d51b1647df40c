/*
 * Adapts a page source of ArticleDTO into one of article ids, keeping order and passing any
 * failure through.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO

/**
 * Map ArticleDTO to ArticleDTO.id
 */
internal class ArticleDTOIdPagination(
    private val pagination: Pagination<ArticleDTO>
) : Pagination<Long> {
    override suspend fun next(): Result<List<Long>> {
        // Each call advances the wrapped pagination, so both share one position.
        return pagination.next().mapCatching { it.map(ArticleDTO::id) }
    }
}
