/*
 * Delegates removal of an article's report, by article id, to the report repository.
 */
package com.privovio.forum.core.reports

import com.privovio.forum.core.repositories.reports.ReportRepository

class RemoveArticleReport(
    private val repo: ReportRepository
) {
    suspend fun execute(articleId: Long): Result<Unit> = repo.deleteArticleReport(articleId)
}
