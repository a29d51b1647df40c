/*
 * Files a report against an article by forwarding its id and report type to the repository.
 */
package com.privovio.forum.core.reports

import com.privovio.forum.core.repositories.reports.ReportRepository

class ReportArticle constructor(
    private val repo: ReportRepository
) {
    suspend fun execute(articleId: Long, reportType: Int): Result<Unit> = repo.reportArticle(articleId, reportType)
}
