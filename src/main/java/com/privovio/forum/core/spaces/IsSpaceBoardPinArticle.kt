/*
 * Decides whether an article is pinned on a board by loading that board's pinned articles and
 * matching the article id against each.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.spaces.SpaceRepository

/**
 * 確認此文章是否為置頂文章
 *
 */
internal class IsSpaceBoardPinArticle(
    private val spaceRepository: SpaceRepository
) {
    suspend fun execute(articleId: Long, boardId: Long): Result<Boolean> {
        return spaceRepository.getBoardPinArticles(boardId = boardId).mapCatching {
            // An empty pinned list gives false; any matching id gives true.
            it.any { pinArticle: ArticleDTO ->
                pinArticle.id() == articleId
            }
        }
    }
}
