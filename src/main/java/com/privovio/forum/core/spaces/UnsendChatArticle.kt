package com.privovio.forum.core.spaces

import com.privovio.forum.core.repositories.articles.ArticleRepository

/**
 * Unsend a chat article.
 *
 * @property repo The article repository for article operations.
 */
class UnsendChatArticle(
    private val repo: ArticleRepository
) {
    /**
     * Unsends a chat article by its ID.
     *
     * @param articleId The ID of the article to unsend.
     * @return [Result] indicating success with [Unit] on success, or failure with an exception on error.
     */
    suspend fun execute(articleId: Long): Result<Unit> = repo.unsend(articleId)
}
