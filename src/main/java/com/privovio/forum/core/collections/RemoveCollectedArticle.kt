/*
 * Counterpart to CollectArticle: removes an article's collected mark through the same repository
 * and returns its Result unchanged, with no checks of its own.
 */
package com.privovio.forum.core.collections

import com.privovio.forum.core.repositories.articles.ArticleRepository

class RemoveCollectedArticle(
    private val repo: ArticleRepository,
) {
    /**
     * 移除指定文章的收藏
     * @param articleId 文章識別碼
     */
    suspend fun execute(articleId: Long): Result<Unit> {
        return repo.removeCollectedArticle(articleId)
    }
}
