package com.privovio.forum.core.repositories.reports

import com.privovio.forum.core.repositories.articles.dto.ArticleDTO
import com.privovio.forum.core.repositories.articles.dto.WrappedArticleDTO

/** A [ReportRepository] passing every call to [original]; subclasses change what they need. */
open class WrappedReportRepository(private val original: ReportRepository) : ReportRepository {
    override suspend fun reportArticle(articleId: Long, reportType: Int): Result<Unit> = original.reportArticle(articleId, reportType)
    override suspend fun reportComment(commentId: String, reportType: Int): Result<Unit> = original.reportComment(commentId, reportType)
    override suspend fun deleteArticleReport(articleId: Long): Result<Unit> = original.deleteArticleReport(articleId)
    override suspend fun deleteCommentReport(articleId: Long, commentId: Long): Result<Unit> = original.deleteCommentReport(articleId, commentId)
}

/** The article as the member sees it once he reported it. */
fun reportArticleUpdate(article: ArticleDTO): ArticleDTO = object : WrappedArticleDTO(article) {
    override fun isReported(): Boolean = true
}

/** The article as the member sees it once he took his report back. */
fun deleteArticleReportUpdate(article: ArticleDTO): ArticleDTO = object : WrappedArticleDTO(article) {
    override fun isReported(): Boolean = false
}
