package com.privovio.forum.core.repositories.reports

/** Reports of articles and comments to the moderators; [reportType] is the reason. */
interface ReportRepository {
    suspend fun reportArticle(articleId: Long, reportType: Int): Result<Unit>
    /** [commentId] is the comment's String id ("articleId-commentIndex"). */
    suspend fun reportComment(commentId: String, reportType: Int): Result<Unit>
    suspend fun deleteArticleReport(articleId: Long): Result<Unit>
    suspend fun deleteCommentReport(articleId: Long, commentId: Long): Result<Unit>
}
