/*
 * Reports a comment, identified here by a string id, through the report repository's
 * reportComment.
 */
package com.privovio.forum.core.reports

import com.privovio.forum.core.repositories.reports.ReportRepository

class ReportComment(
    private val repo: ReportRepository
) {
    suspend fun execute(commentId: String, reportType: Int) = repo.reportComment(commentId, reportType)
}
