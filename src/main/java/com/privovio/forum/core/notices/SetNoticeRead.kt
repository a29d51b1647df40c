/*
 * Forwards a notice type, merge key and isNew flag to the repository's setRead call and returns
 * its Result unchanged.
 */
package com.privovio.forum.core.notices

import com.privovio.forum.core.notices.entities.NoticeType
import com.privovio.forum.core.repositories.notices.NoticeRepository

class SetNoticeRead(private val repo: NoticeRepository) {
    suspend fun execute(type: NoticeType, mergeKey: String, isNew: Boolean): Result<Unit> {
        return repo.setRead(type, mergeKey, isNew)
    }
}
