/*
 * Removes a comment report by passing the article and comment ids to the report repository.
 */
package com.privovio.forum.core.reports

import com.privovio.forum.core.repositories.reports.ReportRepository

class RemoveCommentReport(
    private val repo: ReportRepository
) {
    suspend fun execute(articleId: Long, commentId: Long): Result<Unit> = repo.deleteCommentReport(articleId, commentId)
}
