/*
 * Asks the repository to reset the notice count and returns its Result unchanged.
 */
package com.privovio.forum.core.notices

import com.privovio.forum.core.repositories.notices.NoticeRepository

class ResetNoticeCount(private val repo: NoticeRepository) {
    suspend fun execute(): Result<Unit> {
        return repo.resetNoticeCount()
    }
}
