/*
 * Passes the article id straight to the article repository's column exchange and returns that
 * Result unchanged.
 */
package com.privovio.forum.core.articles

import com.privovio.forum.core.repositories.articles.ArticleRepository

class ColumnArticleExchange constructor(
    private val articleRepo: ArticleRepository
){
    suspend fun execute(articleId: Long): Result<Unit> {
        return articleRepo.exchangeForColumnArticle(articleId = articleId)
    }
}
