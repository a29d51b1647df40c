/*
 * Wraps another report repository so that reporting an article, or removing its report, first
 * rewrites that article's cached copy and then forwards the call to the wrapped repository.
 */
package com.privovio.forum.core.repositories.reports

import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.dto.ArticleDTO

/**
 * 文章的操作塞入cache
 */
class CachedReportRepository(
    original: ReportRepository,
    private val articleCache: ArticleCache
) : WrappedReportRepository(original) {
    override suspend fun reportArticle(articleId: Long, reportType: Int): Result<Unit> {
        // When the article is not cached, the rewrite is skipped. The cache is changed before the
        // remote call, and it stays changed even if that call returns a failure.
        articleCache.get(articleId)?.let(::reportArticleUpdate)?.let(articleCache::update)
        return super.reportArticle(articleId, reportType)
    }

    override suspend fun deleteArticleReport(articleId: Long): Result<Unit> {
        articleCache.get(articleId)?.let(::deleteArticleReportUpdate)?.let(articleCache::update)
        return super.deleteArticleReport(articleId)
    }
}
