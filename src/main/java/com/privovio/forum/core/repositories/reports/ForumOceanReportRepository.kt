/*
 * Sends requests to create and delete reports to the ForumOcean web service, and turns each
 * response into a Result<Unit> through backend2ExceptionParsed.
 */
package com.privovio.forum.core.repositories.reports

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.repositories.backend2ExceptionParsed

class ForumOceanReportRepository(private val forumOcean: ForumOceanWeb): ReportRepository {

    override suspend fun reportArticle(articleId: Long, reportType: Int): Result<Unit> =
        forumOcean.createReport(
            articleId = articleId,
            commentId = null,
            reasonType = reportType
        ).backend2ExceptionParsed()

    /**
     * Comment reports go through the V2 endpoint, which takes a String id and no article id,
     * unlike comment report deletion below.
     */
    override suspend fun reportComment(commentId: String, reportType: Int): Result<Unit> =
        forumOcean.createReportV2(
            id = commentId,
            reasonType = reportType
        ).backend2ExceptionParsed()

    override suspend fun deleteArticleReport(articleId: Long): Result<Unit> =
        forumOcean.deleteReport(articleId, null).backend2ExceptionParsed()

    /**
     * Uses the same delete endpoint as deleteArticleReport, which passes a null commentId where
     * this method passes a non-null one.
     */
    override suspend fun deleteCommentReport(articleId: Long, commentId: Long): Result<Unit> =
        forumOcean.deleteReport(articleId, commentId).backend2ExceptionParsed()

}
