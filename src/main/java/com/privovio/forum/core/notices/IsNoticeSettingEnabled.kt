/*
 * Reports whether one notice type is switched on, by reading the current settings through
 * GetNoticeSetting.
 */
package com.privovio.forum.core.notices

import com.privovio.forum.core.notices.entities.NoticeType
import com.privovio.forum.core.repositories.notices.NoticeRepository

class IsNoticeSettingEnabled(private val noticeRepo: NoticeRepository) {
    suspend fun execute(noticeType: NoticeType): Result<Boolean> {
        return GetNoticeSetting(noticeRepo).execute().mapCatching { list ->
            list.firstOrNull {
                // The first entry with that type wins, and a missing type yields false rather than
                // a failure.
                it.noticeType() == noticeType
            }?.enabled() ?: false
        }
    }
}
