/*
 * Deletes an article after loading it, picking the repository delete call from the article's type.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.articles.entities.Article
import com.privovio.forum.core.repositories.articles.ArticleRepository

class DeleteArticle(
    private val articleRepository: ArticleRepository,
    private val getArticle: GetArticle
) {
    suspend fun execute(id: Long): Result<Unit> = runCatching {
        // A missing article or any lookup failure throws here, so runCatching returns that failure
        // and nothing is deleted.
        val article = getArticle.execute(id).getOrThrow()
        when (article.type()) {
            Article.Type.SPACE -> articleRepository.deleteSpaceArticle(id).getOrThrow()
            else -> articleRepository.delete(id).getOrThrow()
        }
    }
}
